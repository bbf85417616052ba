/*
 * Sends a select-work event from "Browse" with the optional category name and the work id.
 */
package com.pelmetor.tvapp.fragments.browse

import com.pelmetor.tvapp.models.Category
import com.pelmetor.tvapp.models.CategoryV2
import com.pelmetor.tvapp.network.NetworkHelperF

fun reportWorkSelected(category: Category?, work: CategoryV2.CategoryWork)
{
    NetworkHelperF.eventSelectWork("Browse", category?.name, work.id.toString())
}
