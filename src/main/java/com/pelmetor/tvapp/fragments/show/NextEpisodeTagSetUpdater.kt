package com.pelmetor.tvapp.fragments.show

/**
 * Updates the view model's tag set for the next episode.
 */
class NextEpisodeTagSetUpdater(
    private val fragment: ShowV3Fragment,
) {

    suspend operator fun invoke() {
        // Throws a NullPointerException if the view model has no next episode yet.
        fragment.viewModel.updateTagSet(
            fragment.viewModel.nextEpisode!!,
        )
    }

}
