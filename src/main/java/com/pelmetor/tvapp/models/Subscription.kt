/*
 * Holds one subscription record read from JSON by Gson, with each property bound to its snake_case
 * key. Dates stay as raw strings, and the failed-payment and promo values are untyped, so callers
 * must parse or cast them.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; Gson can use it, and
 * keys missing from the JSON leave those defaults in place.
 */
data class Subscription(

    @SerializedName("active_until")
    var activeUntil: String = "",

    @SerializedName("end_date")
    var endDate: String = "",

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("is_current")
    var isCurrent: Boolean = false,

    @SerializedName("last_payment_at")
    var lastPaymentAt: String = "",

    @SerializedName("last_payment_failed_at")
    var lastPaymentFailedAt: Any? = null,

    @SerializedName("plan_slug")
    var planSlug: String = "",

    @SerializedName("plan_title")
    var planTitle: String = "",

    @SerializedName("promo")
    var promo: Any? = null,

    @SerializedName("status")
    var status: String = "",

    @SerializedName("status_v2")
    var statusV2: String = "",

    @SerializedName("user_id")
    var userId: String = ""
)
