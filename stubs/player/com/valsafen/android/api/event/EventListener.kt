// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.event

/**
 * Receives the events of one type, on the main looper.
 */
fun interface EventListener<E : Event> {
    fun handleEvent(event: E)
}
