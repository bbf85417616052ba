/*
 * Warms Glide's caches with poster and catalog images before the screens that show them need them.
 * Each preload method loops over its input and issues one preload request per image, at HIGH
 * priority, with the shared disk cache strategy. Poster requests also attach a thumbnail request
 * for a second URL, built by changeUrlPathBeforeExtension inserting "-25" before the file
 * extension. Poster sizes default to 106 by 162 dp, converted to pixels once. The catalog method
 * works out its own 290 by 25 dp size on each call. Everything sits in the companion object, and
 * no mutable state is shared between calls.
 */
package com.pelmetor.tvapp.helpers

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelmetor.tvapp.models.CategoryV2
import com.pelmetor.tvapp.models.WorkV2

class GlidePreloadHelper {
    companion object {
        val r: Resources = Resources.getSystem()

        private const val dimenWidthInDp = 106f
        private const val dimenHeightInDp = 162f

        /**
         * Converted once, when the companion object initialises, using the system display metrics
         * rather than an activity's. At a density of 2.0, 106 dp becomes 212 px and 162 dp becomes
         * 324 px.
         */
        private val dimenWidthInPix = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dimenWidthInDp,
            r.displayMetrics
        )
        private val dimenHeightInPix = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dimenHeightInDp,
            r.displayMetrics
        )

        /**
         * ALL keeps both the original image data and the resized results on disk, so later loads
         * at this size can skip the network.
         */
        private val diskCacheStrategy = DiskCacheStrategy.ALL


        /**
         * Callers may pass other sizes in pixels as floats. toInt truncates them, so 212.9
         * preloads at 212.
         */
        fun preloadPosters(
            context: Context,
            works: List<WorkV2>,
            width: Float = dimenWidthInPix,
            height: Float = dimenHeightInPix,
        ){
            works.forEach {
                Glide.with(context)
                    .load(it.posterUrl)
                    .thumbnail(Glide.with(context).load(changeUrlPathBeforeExtension(it.posterUrl, "-25")))
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(diskCacheStrategy)
                    .preload(width.toInt(), height.toInt())
            }
        }

        /**
         * Same request as preloadPosters, but always at the default poster size.
         */
        fun preloadSearchPosters(
            context: Context,
            works: List<WorkV2>,
        ){
            works.forEach {
                Glide.with(context)
                    .load(it.posterUrl)
                    .thumbnail(Glide.with(context).load(changeUrlPathBeforeExtension(it.posterUrl, "-25")))

                    .priority(Priority.HIGH)
                    .diskCacheStrategy(diskCacheStrategy)
                    .preload(dimenWidthInPix.toInt(), dimenHeightInPix.toInt())
            }
        }

        /**
         * Walks every category and then every work in it, reading the work's poster field instead
         * of posterUrl.
         */
        fun preloadBrowsePosters(
            context: Context,
            categories: List<CategoryV2>
        ){
            categories.forEach { category ->
                category.works.forEach {
                    Glide.with(context)
                        .load(it.poster)
                        .thumbnail(Glide.with(context).load(changeUrlPathBeforeExtension(it.poster, "-25")))
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(diskCacheStrategy)
                        .preload(dimenWidthInPix.toInt(), dimenHeightInPix.toInt())
                }

            }
        }

        // Preload catalog screen images
        fun preloadCatalogServiceImages(
            context: Context,
            images: List<String>,
        ){
            // The dp-to-pixel conversion is repeated on every call, not cached like the poster
            // size.
            val system = Resources.getSystem()
            val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                290f,
                system.displayMetrics
            )
            val height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                25f,
                system.displayMetrics
            )
            // Catalog images are preloaded without a thumbnail request.
            images.forEach {
                Glide.with(context)
                    .load(it)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(diskCacheStrategy)
                    .preload(width.toInt(), height.toInt())
            }
        }

        fun changeUrlPathBeforeExtension(originalUrlString: String, newPathSegment: String): String {
            val uri = Uri.parse(originalUrlString)

            // Keep all parts of the URL the same except for the path
            val scheme = uri.scheme
            val authority = uri.authority
            val path = uri.path
            // Kept encoded: the builder would encode a decoded query a second time.
            val query = uri.encodedQuery
            val fragment = uri.fragment

            // Find the file extension in the last path segment
            val lastSegment = uri.lastPathSegment ?: ""
            // Only the text after the last dot counts, so "a.tar.gz" gives "gz" and the result is
            // "a.tar-25.gz". A segment with no dot gives "".
            val extension = lastSegment.substringAfterLast('.', "")

            // The segment goes at the end of the file name, before its extension:
            // "/posters/a.jpg" becomes "/posters/a-25.jpg".
            val newPath = if (extension.isNotEmpty()) {
                "${path.orEmpty().removeSuffix(".$extension")}$newPathSegment.$extension"
            } else {
                "${path.orEmpty()}$newPathSegment"
            }

            val newUrl = Uri.Builder()
                .scheme(scheme)
                .authority(authority)
                .path(newPath)
                .encodedQuery(query)
                .fragment(fragment)
                .build()

            return newUrl.toString()
        }
    }
}
