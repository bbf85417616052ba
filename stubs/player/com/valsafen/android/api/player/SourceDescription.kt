// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.player

/**
 * What to play: the media url, and its length in seconds. The stand-in fetches no media, so the
 * length given here is the length it plays.
 */
data class SourceDescription(val src: String, val duration: Double)
