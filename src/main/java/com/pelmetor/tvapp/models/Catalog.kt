/*
 * Catalog models one catalog entry that Gson builds from JSON, with the SerializedName annotations
 * mapping snake_case keys onto the camelCase properties. The companion reaches the catalogs
 * collection held on the application object through the Context.
 */
package com.pelmetor.tvapp.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.pelmetor.tvapp.helpers.application

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor for Gson; keys
 * absent from the JSON keep these defaults. The two Any? ids accept whatever JSON type arrives,
 * such as numbers as Double, strings or null.
 */
data class Catalog(
    var id: Int = 0,
    @SerializedName("device_registration")
    var deviceRegistration: Boolean = false,
    var display: Boolean = false,
    @SerializedName("display_order")
    var displayOrder: Int = 0,
    var enabled: Boolean = false,
    @SerializedName("external_product_id")
    var externalProductId: Any? = null,
    var name: String = "",
    @SerializedName("opted_out")
    var optedOut: Boolean = false,
    @SerializedName("representative_external_id")
    var representativeExternalId: Any? = null,
    var service: Int = 0,
    @SerializedName("service_availability_image_url")
    var serviceAvailabilityImageUrl: String = "",
    @SerializedName("service_icon_image_url")
    var serviceIconImageUrl: String = "",
    @SerializedName("service_linking_page_image_url")
    var serviceLinkingPageImageUrl: String = "",
    @SerializedName("service_slug")
    var serviceSlug: String = "",
    var slug: String = "",
    @SerializedName("subscription_based")
    var subscriptionBased: Boolean = false
) {
    companion object {
        /**
         * Empties the catalogs loaded for this session; the next sign-in loads them again
         * (User.saveAsDefault clears and reloads the app data).
         */
        fun removeSelected(context: Context) {
            // clear() empties the existing collection in place, so any code already holding that
            // same collection sees it empty too.
            context.application.catalogs.clear()
        }
    }
}
