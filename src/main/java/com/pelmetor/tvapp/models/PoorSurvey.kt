/*
 * Holds a survey prompt and its answer choices, read from snake_case JSON keys.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class PoorSurvey(
    @SerializedName("prompt_text") val promptText: String,
    @SerializedName("response_options") val responseOptions: List<String>
)
