package com.pelmetor.tvapp.fragments.show

import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.network.NetworkHelper

/**
 * Notifies Iterable that a watch attempt happened for this episode.
 */
class EpisodeTriedToWatch(
    private val episode: ShowV2.Season.Episode,
) {

    /**
     * Every call reports a separate attempt; repeated calls are not deduplicated here.
     */
    suspend operator fun invoke() {
        NetworkHelper.iterableTriedToWatch(episode.id.toString())
    }

}
