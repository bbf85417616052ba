/*
 * Loads the config's backdrop image into the fragment's banner view with Glide. A variant URL
 * built by GlidePreloadHelper is shown as the thumbnail first, and both images are cached on disk.
 */
package com.pelmetor.tvapp.fragments.browse

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.models.ClientConfig

fun BrowseFragment.loadBanner(config: ClientConfig.Config?) {
    // A null config or a null URL throws here, so call this only once the config has loaded.
    val backdropImgUrl = config?.BackdropImgUrl!!
    Glide.with(requireView())
        .load(backdropImgUrl)
        .thumbnail(
            Glide.with(requireView())
                .load(GlidePreloadHelper.changeUrlPathBeforeExtension(backdropImgUrl,"-25"))
        )
        .placeholder(ColorDrawable(Color.TRANSPARENT))
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(ivBanner)
}
