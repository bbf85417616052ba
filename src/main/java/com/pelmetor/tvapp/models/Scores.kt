/*
 * Groups two rating sources, tmdb and mgorg, which Gson parses into the same ScoreData shape.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class Scores(@SerializedName("tmdb") var tmdb: ScoreData = ScoreData(), @SerializedName("mgorg") var mgorg: ScoreData = ScoreData()) {
    /**
     * ofFive and percentHuman are kept as received strings, while percent is numeric.
     */
    data class ScoreData(
        @SerializedName("of_five") var ofFive: String = "",
        var percent: Float = 0.0f,
        @SerializedName("percent_human") var percentHuman: String = "",
        @SerializedName("reported_votes") var reportedVotes: Int = 0
    )
}
