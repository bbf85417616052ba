package com.pelmetor.tvapp.fragments.show

import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelperF

/**
 * Logs a page-viewed event for the opened work, with the work type's first letter in title case.
 */
class OpenWorkEventTracker(private val work: WorkV2) {
    suspend operator fun invoke() {
        val nameRaw = work.type
        // Only the first character changes, so "series" becomes "Series"; an empty type is passed
        // through unchanged.
        val name =
            if (nameRaw.isNotEmpty()) nameRaw[0].titlecase() + nameRaw.substring(1)
            else nameRaw
        NetworkHelperF.eventPageViewed(name, work.id.toString())
    }


}
