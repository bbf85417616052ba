package com.valsafen.mediacodec.bridge

import com.valsafen.android.internal.l3.c as DefaultMediaController
import com.valsafen.android.internal.r2.a as LifecycleManager

/**
 * Creates a new [MediaController] instance each time [create] is called,
 * using the default [MediaController] implementation bound to the given lifecycle manager.
 */
class MediaControllerFactory (
  private val lifecycleManager: LifecycleManager = LifecycleManager()
){
  
  private var currentMediaController: MediaController? = null
  
  fun create(): MediaController {
    // Every controller made here shares the one lifecycle manager given to this factory, which by
    // default is a fresh one per factory.
    val newMediaController = DefaultMediaController(lifecycleManager)
    currentMediaController = newMediaController
    return newMediaController
  }
  
}
