/*
 * Holds the data for a show's detail screen and implements Playable. The playback-facing
 * properties are derived from nextEpisode, mostly from its first location, and tagSet.
 */
package com.pelmetor.tvapp.fragments.show

import com.pelmetor.tvapp.fragments.movie.Playable
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.TagSetSummary
import com.pelmetor.tvapp.models.WorkV2

data class ShowState(
    val workV2: WorkV2,
    val show: ShowV2,
    val nextEpisode: ShowV2.Season.Episode,
    val categorySlug: String,
    val tagSet: TagSetSummary?,
    val moreLikeThis: List<WorkV2>?,
    override val catalogName: String,
    override val onWatchList: Boolean,
    val likeVoteType: Int = 0,
    val currentSeason: Int = 0,
    val currentEpisode: Int = 0
) : Playable {
    override val subscriptionCanPlay: Boolean
        get() = nextEpisode.subscriptionCanPlay

    override val watchText: String
        get() = if (!subscriptionCanPlay)
            "Upgrade to Filter S${nextEpisode.seasonNumber}:E${nextEpisode.episodeNumber}"
        else {
            // With no progress or with credits reached the label restarts; for example, progress
            // 40 without credits gives "Continue S2:E3".
            if (progress <= 0 || nextEpisode.locations.firstOrNull()?.isReachedCredits == true)
                "Play S${nextEpisode.seasonNumber}:E${nextEpisode.episodeNumber}"
            else
                "Continue S${nextEpisode.seasonNumber}:E${nextEpisode.episodeNumber}"
        }
    /**
     * The trailer is null unless the stored value is a String.
     */
    override val trailerUrl: String?
        get() = show.trailer as? String

    /**
     * A missing tagSet shows "--" for both counts.
     */
    override val filterText: String
        get() = "${tagSet?.tagsActiveCount ?: "--"} of ${tagSet?.tagsCount ?: "--"} Filters"

    override val progress: Int
        get() =
            nextEpisode.locations.firstOrNull()?.let { (it.current * 100 / it.runTime).toInt().coerceAtMost(98) } ?: 0

    override val timeLeft: String
        get() = nextEpisode.locations.firstOrNull()?.timeLeftString() ?: ""
}
