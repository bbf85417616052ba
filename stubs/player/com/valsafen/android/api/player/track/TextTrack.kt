// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.player.track

enum class TextTrackMode { DISABLED, HIDDEN, SHOWING }

/**
 * A caption or subtitle track of the source. The stand-in draws no cues; mode only records what
 * the app chose.
 */
class TextTrack internal constructor(val kind: String, val label: String, val language: String) {
    var mode: TextTrackMode = TextTrackMode.DISABLED
}
