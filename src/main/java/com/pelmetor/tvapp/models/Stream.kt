/*
 * Holds one stream record read from JSON with Gson, where SerializedName maps the snake_case keys.
 * Because every constructor parameter has a default, missing keys keep those defaults. Ad breaks
 * are stored as an untyped value and only become AdBreak objects when getAdbreaks is called.
 */
package com.pelmetor.tvapp.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class Stream (
        @SerializedName("check_interval")
        var checkInterval: Long? = 0,
        var credits: Int? = 0,
        @SerializedName("has_ended")
        var hasEnded: Boolean = false,
        @SerializedName("has_started")
        var hasStarted: Boolean = false,
        var id: String = "",
        var location: Long? = 0,
        var runtime: Long? = 0,
        var uri: String = "",
        var adbreaks: Any? = null, /* Raw JSON value, parsed into AdBreak items by getAdbreaks */
        @SerializedName("prompt_feedback")
        var promptFeedback: Boolean = false, /* Whether to prompt the user for feedback */
        @SerializedName("feedback_questions")
        var feedbackQuestions: FeedbackQuestions =
            FeedbackQuestions("How was your streaming experience during this show?",
                PoorSurvey("We want to help! What issue did you run into?",
                listOf("Low video resolution",
                        "Video freezing",
                        "Audio was not synced"))))
{

    fun getAdbreaks(): List<AdBreak> {
        // When the target type is Any?, Gson reads a JSON array as an ArrayList, so null, objects
        // or strings all give an empty list.
        return if (adbreaks is ArrayList<*>)
        {
            // The ArrayList holds generic maps, so it is turned back into JSON and then parsed
            // against the full List<AdBreak> type from the TypeToken.
            val json = Gson().toJson(adbreaks)
            val listType = object: TypeToken<List<AdBreak>>() {}.type
            Gson().fromJson<List<AdBreak>>(json, listType)!!
        }
        else
        {
            listOf()
        }
    }

}
