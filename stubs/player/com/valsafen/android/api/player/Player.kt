// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.player

import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.EndedEvent
import com.valsafen.android.api.event.player.PauseEvent
import com.valsafen.android.api.event.player.PlayEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.TimeUpdateEvent
import com.valsafen.android.api.player.track.TextTrack
import com.valsafen.android.internal.Listeners
import com.valsafen.android.internal.l3.c
import com.valsafen.android.internal.r2.a

/**
 * The player. It decodes and shows nothing: while playing, its media controller's clock moves the
 * content time on (or plays the due ad break instead) and fires the time-update, ad and ended
 * events on the main looper. Call it from the main thread; currentTime may be read from any thread.
 */
class Player internal constructor() {
    val ads = Ads()
    private val tracks = mutableListOf<TextTrack>()
    val textTracks: List<TextTrack> get() = tracks

    private val listeners = Listeners<EventType<*>>()

    @Volatile
    private var time = 0.0

    /** Content position in seconds; setting it seeks within the source. */
    var currentTime: Double
        get() = time
        set(value) {
            time = value.coerceIn(0.0, duration.coerceAtLeast(0.0))
        }

    var duration = Double.NaN
        private set

    @Volatile
    var isPaused = true
        private set

    private var ended = false

    /** Drives playback; a controller given here replaces (and releases) the one before. */
    var mediaController: c = c(a())
        set(value) {
            if (value === field) return
            val running = field.isRunning
            field.release()
            field = value
            value.onTick = ::onTick
            if (running) value.start()
        }

    /** Setting a source stops playback at time 0 with no ads scheduled and no text tracks yet. */
    var source: SourceDescription? = null
        set(value) {
            field = value
            mediaController.stop()
            isPaused = true
            ended = false
            time = 0.0
            duration = value?.duration ?: Double.NaN
            ads.reset()
            tracks.clear()
        }

    init {
        mediaController.onTick = ::onTick
    }

    fun <E : Event> addEventListener(type: EventType<E>, listener: EventListener<E>) {
        listeners.add(type, listener)
    }

    fun play() {
        if (source == null || !isPaused || ended) return
        isPaused = false
        mediaController.start()
        listeners.fire(PlayerEventTypes.PLAY, PlayEvent(time))
        listeners.fire(PlayerEventTypes.TIME_UPDATE, TimeUpdateEvent(time))
    }

    fun pause() {
        if (isPaused) return
        isPaused = true
        mediaController.stop()
        listeners.fire(PlayerEventTypes.PAUSE, PauseEvent(time))
    }

    /** Stops the clock for good and drops every listener. */
    fun destroy() {
        source = null
        mediaController.release()
        listeners.clear()
        ads.removeListeners()
    }

    private fun onTick(seconds: Double) {
        if (isPaused) return
        if (ads.isPlaying) {
            ads.advance(seconds)
        } else if (!ads.startDueBreak(time)) {
            // The content's text tracks show up once the content itself plays.
            if (tracks.isEmpty()) tracks.add(TextTrack("captions", "English", "en"))
            time = (time + seconds).coerceAtMost(duration)
        }
        listeners.fire(PlayerEventTypes.TIME_UPDATE, TimeUpdateEvent(time))
        if (!ads.isPlaying && time >= duration && !ended) {
            ended = true
            isPaused = true
            mediaController.stop()
            listeners.fire(PlayerEventTypes.ENDED, EndedEvent(time))
        }
    }
}
