package com.pelmetor.tvapp.fragments.show

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the view model's show state. `collectLatest` cancels the handling of a state the
 * moment a new one arrives, so only the latest `ShowState` is processed.
 */
class ShowStateCollectLoop(
    private val fragment: ShowV3Fragment,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends for as long as showState keeps emitting, returning only when the flow completes
        // or the caller is cancelled.
        fragment.viewModel.showState.collectLatest(ShowStateCollector(scope, fragment)::invoke)
    }

}
