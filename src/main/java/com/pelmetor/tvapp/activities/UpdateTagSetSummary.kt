/*
 * Fetches the tag set summary for the given id and, only when the result is non-null, passes it to
 * updateTagSetSummaryUi on the main dispatcher.
 */
package com.pelmetor.tvapp.activities

import com.pelmetor.tvapp.models.TagSetSummary
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ValsaFenActivity.updateTagSetSummary(tagSetId: String) {
    NetworkHelper.getTagSetSummaryV2(tagSetId)?.let {
        withContext(Dispatchers.Main) { updateTagSetSummaryUi(it) }
    }
}
