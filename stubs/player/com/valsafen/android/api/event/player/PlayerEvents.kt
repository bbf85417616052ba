// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.event.player

import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventType

/**
 * Fired on every clock tick while the player plays, content or ads; currentTime is the content
 * position in seconds (it stands still while an ad break plays).
 */
class TimeUpdateEvent(val currentTime: Double) : Event

/** Fired when play() starts or resumes playback. */
class PlayEvent(val currentTime: Double) : Event

/** Fired when pause() stops playback. */
class PauseEvent(val currentTime: Double) : Event

/** Fired once when the content reaches its duration. */
class EndedEvent(val currentTime: Double) : Event

/**
 * The player event types a listener can be added for.
 */
object PlayerEventTypes {
    @JvmField val TIME_UPDATE = EventType<TimeUpdateEvent>("timeupdate")
    @JvmField val PLAY = EventType<PlayEvent>("play")
    @JvmField val PAUSE = EventType<PauseEvent>("pause")
    @JvmField val ENDED = EventType<EndedEvent>("ended")
}
