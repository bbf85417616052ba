// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.event

/**
 * Key a listener is registered under; E is the event class the listener receives.
 */
class EventType<E : Event>(val name: String) {
    override fun toString(): String = name
}
