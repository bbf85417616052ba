/*
 * Flattens a stream, a work and an optional movie or episode into one holder, together with the
 * feedback prompt texts. createWorkData is the assembly point: it wraps each source object in its
 * matching nested class through that class's secondary constructor. It also copies the prompt flag
 * and texts out of the stream's feedbackQuestions. Ad breaks stay untyped in TheoStream until
 * getAdbreaks converts them.
 */
package com.pelmetor.tvapp.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class TheoWorkData (

    var stream: TheoStream,
    val work: TheoWork,
    val movie: TheoMovie?,
    val episode: TheoEpisode?,
    val shouldPromptFeedback: Boolean,
    val promptText: String,
    val poorText: String,
    val poorAnswers: List<String>,

) {
    companion object {
        /**
         * Passing a null movie or episode leaves the matching field null, so a caller can supply
         * either one, both or neither.
         */
        fun createWorkData(_stream: Stream, _work: WorkV2, _movie: MovieV2?, _episode: ShowV2.Season.Episode?): TheoWorkData {

            val stream = TheoStream(_stream)
            val work = TheoWork(_work)
            val movie = if (_movie != null) TheoMovie(_movie) else null
            val episode = if (_episode != null) TheoEpisode(_episode) else null

            return TheoWorkData(
                stream,
                work,
                movie,
                episode,
                _stream.promptFeedback,
                _stream.feedbackQuestions.promptText,
                _stream.feedbackQuestions.poorStreamSurvey.promptText,
                _stream.feedbackQuestions.poorStreamSurvey.responseOptions
            )
        }
    }

    data class TheoStream(
        val id: String,
        val runtime: Long?,
        val uri: String,
        val adbreaks: Any?,
        val location: Long?,
        val keepAliveInterval: Long?
    ) {
        /**
         * The source's checkInterval is stored under the name keepAliveInterval. Every other field
         * keeps its source name.
         */
        constructor(stream: Stream) : this(
            stream.id,
            stream.runtime,
            stream.uri,
            stream.adbreaks,
            stream.location,
            stream.checkInterval
        )

        // Re-parses the raw ad break list through Gson into typed AdBreak objects
        fun getAdbreaks(): List<AdBreak> {
            // Any value that is not an ArrayList, null included, yields an empty list instead of a
            // parse attempt.
            return if(adbreaks is ArrayList<*>) {
                val jsonString: String = Gson().toJson(adbreaks)
                // TypeToken keeps the element type at runtime despite erasure, so Gson can build
                // AdBreak objects rather than generic maps.
                val type = object : TypeToken<List<AdBreak?>?>() {}.type
                Gson().fromJson<List<AdBreak>>(jsonString, type)
            } else emptyList()
        }

    }

    data class TheoWork(
        val id: Int,
        val title: String,

    ) {
        constructor(workV2: WorkV2) : this(
            workV2.id,
            workV2.title
        )
    }

    data class TheoMovie(
        val id: Int,
        val title: String,
        val runtime: Int,
        val currentOffer: Offering?
    ) {
        constructor(movie: MovieV2) : this(
            movie.id,
            movie.title,
            movie.runtime,
            movie.currentOffer
        )
    }

    data class TheoEpisode(
        val id: Int,
        val title: String,
        val fullTitle: String,
        val seasonNumber: Int,
        val episodeNumber: Int,
        val currentOffer: Offering?,
        val runtime: Int
    ) {
        constructor(episode: ShowV2.Season.Episode) : this(
            episode.id,
            episode.title,
            episode.fullTitle,
            episode.seasonNumber,
            episode.episodeNumber,
            episode.currentOffer,
            episode.runtime
        )
    }

}
