/*
 * Holds a client's configuration as read by Gson: a client identifier, a name, and a Config with
 * banner buttons and backdrop image URLs for mobile and other layouts, with and without connected
 * accounts. saveAsDefault writes the instance to preferences under a fixed key and makes it the
 * process-wide shared instance.
 */
package com.pelmetor.tvapp.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.pelmetor.tvapp.helpers.getPreferences

data class ClientConfig(
    var client: String = "",
    var config: Config = Config(),
    var name: String = ""
) {

    companion object {
        /**
         * Null until saveAsDefault runs in this process, so readers must handle null.
         */
        var shared: ClientConfig? = null

        const val DEFAULT_CONFIG_KEY = "DEFAULT_CONFIG_KEY"
    }

    data class Config(
        @SerializedName("buttons")
        var buttons: ArrayList<BannerButton> = ArrayList<BannerButton>(),
        @SerializedName("backdrop_mobile_no_connected_accts_img_url")
        var BackdropMobileNoConnectedAcctsImgUrl: String = "",
        @SerializedName("backdrop_no_connected_accts_img_url")
        var BackdropNoConnectedAcctsImgUrl: String = "",
        @SerializedName("backdrop_mobile_img_url")
        var BackdropMobileImgUrl: String = "",
        @SerializedName("backdrop_img_url")
        var BackdropImgUrl: String = ""
    ) {
        /**
         * Every parameter has a default, so Kotlin generates a no-arg constructor and absent JSON
         * keys keep these empty values.
         */
        data class BannerButton(
            @SerializedName("slug")
            var slug: String = "",
            @SerializedName("text")
            var buttonText: String = "",
            @SerializedName("type")
            var buttonType: String = "",
            @SerializedName("action")
            var action: String = "",
            @SerializedName("link_url")
            var linkUrl: String = ""
        )
    }

    fun saveAsDefault(context: Context) {
        context.getPreferences().saveAny(DEFAULT_CONFIG_KEY, this)
        shared = this
    }
}
