// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.valsafen.android.api.player.Player

/**
 * The player's view. The stand-in renders no video: the view stays plain black.
 */
class ValsaFenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val player = Player()

    init {
        setBackgroundColor(Color.BLACK)
    }
}
