/*
 * Gson model pairing the prompt text with a PoorSurvey read from poor_stream_survey.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class FeedbackQuestions(@SerializedName("prompt_text")
                             val promptText: String,
                             @SerializedName("poor_stream_survey")
                             val poorStreamSurvey: PoorSurvey)
