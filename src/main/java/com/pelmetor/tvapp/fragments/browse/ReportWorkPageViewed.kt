/*
 * Sends a page-viewed event with the work's id and type, first letter capitalized: "movie" becomes
 * "Movie".
 */
package com.pelmetor.tvapp.fragments.browse

import com.pelmetor.tvapp.models.CategoryV2
import com.pelmetor.tvapp.network.NetworkHelperF

fun reportWorkPageViewed(work: CategoryV2.CategoryWork)
{
    val type     = work.type.replaceFirstChar { it.titlecase() }
    NetworkHelperF.eventPageViewed(type, work.id.toString())
}
