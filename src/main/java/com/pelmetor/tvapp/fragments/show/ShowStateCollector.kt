package com.pelmetor.tvapp.fragments.show

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Handles each [ShowState] collected from the view model: shows the loading indicator while there
 * is no state, otherwise fills the show screen and hides the loading indicator once done.
 */
class ShowStateCollector(
    private val scope: CoroutineScope,
    private val fragment: ShowV3Fragment,
) {

    suspend operator fun invoke(state: ShowState?) {
        if (state == null) {
            // no state yet, show the loading indicator
            fragment.binding.rlLoading.visibility = View.VISIBLE
        } else {
            fragment.loadShow(state.show)
            fragment.updateSeasons(state.show, state.currentSeason)
            fragment.updateSubtitles()
            fragment.toggleOffers(state.nextEpisode.offerings)
            fragment.loadMoreLike(state.moreLikeThis)
            // Runs last, so the loading indicator stays up until every section above is filled; if
            // an earlier step throws or is cancelled, it is never hidden.
            fragment.doneLoading()
        }
    }

}
