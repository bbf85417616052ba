/*
 * Attaches the given adapter to the fragment's category RecyclerView.
 */
package com.pelmetor.tvapp.fragments.browse

fun BrowseFragment.setCategoryAdapter(adapter: CategoryListAdapter)
{
    rvCategories.adapter = adapter
}
