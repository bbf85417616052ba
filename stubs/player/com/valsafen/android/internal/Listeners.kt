// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.internal

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener

/**
 * Listeners by key, called in the order they were added. Used on the main looper only.
 */
internal class Listeners<K : Any> {
    private val byKey = HashMap<K, MutableList<EventListener<*>>>()

    fun <E : Event> add(key: K, listener: EventListener<E>) {
        byKey.getOrPut(key) { mutableListOf() }.add(listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : Event> fire(key: K, event: E) {
        // A copy, so a listener may add or remove listeners while the event is delivered.
        byKey[key]?.toList()?.forEach { (it as EventListener<E>).handleEvent(event) }
    }

    fun clear() {
        byKey.clear()
    }
}
