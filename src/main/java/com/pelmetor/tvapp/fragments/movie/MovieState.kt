/*
 * Holds one movie's screen data and implements Playable by deriving the button label, progress
 * percentage, remaining time and filter count from the movie's first playback location and its tag
 * summary.
 */
package com.pelmetor.tvapp.fragments.movie

import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.TagSetSummary
import com.pelmetor.tvapp.models.WorkV2
import kotlin.math.min

data class MovieState(

    val workV2: WorkV2,
    val movie: MovieV2,
    val categorySlug: String,
    val tagSet: TagSetSummary?,
    val moreLikeThis: List<WorkV2>?,

    override val catalogName: String,
    override val onWatchList: Boolean,

    val likeVoteType: Int = 0,

): Playable {

    override val subscriptionCanPlay: Boolean
        get() = movie.subscriptionCanPlay

    override val watchText: String
        get() {
            // Without subscription rights the label always asks to upgrade, whatever the progress.
            if (!subscriptionCanPlay) {
                return "Upgrade to Filter"
            }

            val location = movie.locations.firstOrNull()
            // Continue appears only when some progress exists and the first location has not
            // reached the credits; with no location, progress is 0, so Play is shown.
            return if (progress > 0 && location?.isReachedCredits != true) {
                "Continue"

            } else "Play"

        }

    override val trailerUrl: String?
        get() = movie.trailer

    /**
     * With 3 of 10 tags active this reads "3 of 10 Filters"; without a tag set both counts become
     * "--".
     */
    override val filterText: String
        get() = "${tagSet?.tagsActiveCount ?: "--"} of ${tagSet?.tagsCount ?: "--"} Filters"

    override val progress: Int
        get() {

            val location = movie.locations.firstOrNull()
            return if (location != null)
                // Percent watched, capped at 98: current 3000 of runTime 6000 gives 50, while a
                // fully watched location still gives 98.
                min((location.current * 100 / location.runTime).toInt(), 98)
            else
                0

        }

    override val timeLeft: String
        get() {
            val location = movie.locations.firstOrNull()
            return  location?.timeLeftString() ?: ""
        }
}
