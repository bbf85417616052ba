// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.ads.ima

import com.valsafen.android.api.event.Event

/**
 * One ad of a break; id is the ad's id from its ad tag.
 */
class GoogleImaAd(val id: String?, val sequence: Int)

/**
 * An ad event; ad is the ad it concerns (for the break events: the break's first ad on start, its
 * last ad on end).
 */
class GoogleImaAdEvent(val type: GoogleImaAdEventType, val ad: GoogleImaAd?) : Event

enum class GoogleImaAdEventType {
    AD_BREAK_STARTED,
    AD_BREAK_ENDED,
    STARTED,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETED
}

/**
 * An ad break to play: its ad tag url and the content time, in seconds, it plays at.
 */
data class GoogleImaAdDescription(val src: String, val timeOffset: Double)
