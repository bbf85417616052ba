/*
 * Hands the fragment's category list to the shared poster preloader.
 */
package com.pelmetor.tvapp.fragments.browse

import com.pelmetor.tvapp.helpers.GlidePreloadHelper

fun BrowseFragment.preloadBrowsePosters()
{
    GlidePreloadHelper.preloadBrowsePosters(requireContext(), categoryList)
}
