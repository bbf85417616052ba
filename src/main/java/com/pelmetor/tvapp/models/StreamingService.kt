/*
 * Describes one streaming service as Gson reads it from JSON, with snake_case keys mapped to the
 * Kotlin property names.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

/**
 * The two image fields typed Any? keep whatever JSON value arrives, with no conversion to a URL
 * string.
 */
data class StreamingService(
        var id: Int = 0,
        @SerializedName("image_login_assist_url")
        var imageLoginAssistUrl: Any? = null,
        @SerializedName("image_url")
        var imageUrl: String = "",
        @SerializedName("log_in_link")
        var logInLink: String = "",
        var name: String = "",
        @SerializedName("service_selection_image_url")
        var serviceSelectionImageUrl: Any? = null,
        @SerializedName("sign_up_link")
        var signUpLink: String = "",
        var slug: String = "")
