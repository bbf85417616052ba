package com.pelmetor.tvapp.activities

import com.pelmetor.tvapp.models.TagSetSummary

// Renders the "Filters X of Y" label from the given summary.
internal class TagSetSummaryUpdater(
    private val activity: ValsaFenActivity,
    private val summary: TagSetSummary
) {

    fun update() {
        // Same label format as TagSetSummaryLoader; keep both in step.
        activity.bFilters.text =
            "Filters " + summary.tagsActiveCount + " of " + summary.tagsCount
    }
}
