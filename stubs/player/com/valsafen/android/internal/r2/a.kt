// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.internal.r2

import android.os.Handler
import android.os.Looper
import com.valsafen.android.internal.l3.c

/**
 * Lifecycle manager of media controllers: owns the main-looper handler their clocks tick on and
 * lets one controller run at a time, so a controller made for a new source stops the one before.
 */
class a {
    internal val handler = Handler(Looper.getMainLooper())
    private val attached = LinkedHashSet<c>()

    internal fun attach(controller: c) {
        for (other in attached.toList()) {
            if (other !== controller) other.stop()
        }
        attached.add(controller)
    }

    internal fun detach(controller: c) {
        attached.remove(controller)
    }
}
