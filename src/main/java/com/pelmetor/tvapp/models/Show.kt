/*
 * Holds one show record read from JSON by Gson, with @SerializedName mapping snake_case keys like
 * backdrop_path onto the properties.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin adds a no-argument constructor, so keys missing from
 * the JSON keep their defaults, such as "" or 0.
 */
@Deprecated("")
data class Show(
    @SerializedName("backdrop_path")
    var backdropPath: String = "",
    var description: String = "",
    var enabled: Boolean = false,
    var id: Int = 0,
    @SerializedName("imdb_id")
    var imdbId: Any? = null,
    @SerializedName("item_type")
    var itemType: String = "",
    @SerializedName("meta_description")
    var metaDescription: String = "",
    var name: String = "",
    var poster: String = "",
    var rating: String = "",
    var slug: String = "",
    var studio: String = "",
    @SerializedName("tmdb_poster_path")
    var tmdbPosterPath: String = "",
    var trailer: String = "",
    @SerializedName("tv_rating")
    var tvRating: String = "",
    var year: Int = 0,
    var scores: Scores = Scores()
)
