/*
 * Resumes a suspended caller with an already-built hero banner list; it does no parsing or
 * filtering.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.HeroBanner
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

suspend fun resumeHeroBanners(
    continuation: CancellableContinuation<List<HeroBanner>>,
    heroList: List<HeroBanner>
) {
    continuation.resume(heroList)
}
