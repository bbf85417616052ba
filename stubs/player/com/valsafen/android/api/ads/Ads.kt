// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.api.ads

import com.valsafen.android.api.ads.ima.GoogleImaAd
import com.valsafen.android.api.ads.ima.GoogleImaAdDescription
import com.valsafen.android.api.ads.ima.GoogleImaAdEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.internal.Listeners

/**
 * The player's ads. A scheduled break starts once the content reaches its time offset; while it
 * plays the content clock stands still. The ad server can't be reached, so every ad tag resolves
 * to ADS_PER_BREAK ads of AD_SECONDS each, whose ids are "<time offset>-<sequence>".
 */
class Ads internal constructor() {
    @Volatile
    var isPlaying = false
        private set

    private val listeners = Listeners<GoogleImaAdEventType>()
    private val scheduled = mutableListOf<GoogleImaAdDescription>()
    private var breakAds: List<GoogleImaAd> = emptyList()
    private var adIndex = 0
    private var adTime = 0.0
    private var quartile = 0

    fun schedule(ad: GoogleImaAdDescription) {
        scheduled.add(ad)
    }

    fun addEventListener(type: GoogleImaAdEventType, listener: EventListener<GoogleImaAdEvent>) {
        listeners.add(type, listener)
    }

    /** Drops the scheduled breaks and any break playing, for a new source. */
    internal fun reset() {
        scheduled.clear()
        isPlaying = false
        breakAds = emptyList()
    }

    internal fun removeListeners() {
        listeners.clear()
    }

    /** Starts the first scheduled break due at contentTime; true when one started. */
    internal fun startDueBreak(contentTime: Double): Boolean {
        val due = scheduled.firstOrNull { it.timeOffset <= contentTime } ?: return false
        scheduled.remove(due)
        val offset = due.timeOffset.toLong()
        breakAds = (1..ADS_PER_BREAK).map { GoogleImaAd("$offset-$it", it) }
        adIndex = 0
        isPlaying = true
        fire(GoogleImaAdEventType.AD_BREAK_STARTED, breakAds.first())
        startAd()
        return true
    }

    /** Plays the current break on by seconds; ends the break after its last ad. */
    internal fun advance(seconds: Double) {
        if (!isPlaying) return
        adTime += seconds
        val ad = breakAds[adIndex]
        while (quartile < 3 && adTime >= AD_SECONDS * (quartile + 1) / 4) {
            quartile++
            fire(QUARTILES[quartile - 1], ad)
        }
        if (adTime >= AD_SECONDS) {
            fire(GoogleImaAdEventType.COMPLETED, ad)
            adIndex++
            if (adIndex < breakAds.size) {
                startAd()
            } else {
                isPlaying = false
                fire(GoogleImaAdEventType.AD_BREAK_ENDED, ad)
            }
        }
    }

    private fun startAd() {
        adTime = 0.0
        quartile = 0
        fire(GoogleImaAdEventType.STARTED, breakAds[adIndex])
    }

    private fun fire(type: GoogleImaAdEventType, ad: GoogleImaAd) {
        listeners.fire(type, GoogleImaAdEvent(type, ad))
    }

    companion object {
        private const val ADS_PER_BREAK = 2
        private const val AD_SECONDS = 10.0
        private val QUARTILES = listOf(
            GoogleImaAdEventType.FIRST_QUARTILE,
            GoogleImaAdEventType.MIDPOINT,
            GoogleImaAdEventType.THIRD_QUARTILE
        )
    }
}
