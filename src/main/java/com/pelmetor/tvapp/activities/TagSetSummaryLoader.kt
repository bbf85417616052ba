package com.pelmetor.tvapp.activities

import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches the tag-set summary and shows the active filter count on the main thread.
internal class TagSetSummaryLoader(
    private val tagSetId: String,
    private val activity: ValsaFenActivity
) {

    suspend fun load() {
        val tagSetSummary = NetworkHelper.getTagSetSummaryV2(tagSetId)
        // A null summary leaves the label unchanged.
        tagSetSummary?.let {
            // Only the label update switches to Main; the fetch runs in the caller's context.
            withContext(Dispatchers.Main) {
                activity.bFilters.text =
                    "Filters " + it.tagsActiveCount + " of " + it.tagsCount
            }
        }
    }
}
