/*
 * Clears the played, scheduled and unplayed ad state before fetching the stream again, so the
 * reload starts with no ad history.
 */
package com.pelmetor.tvapp.activities

internal class FiltersSelectedHandler(private val activity: ValsaFenActivity) {

    suspend fun run() {
        activity.playedAds.clear()
        activity.scheduledAd = null
        activity.unplayedAds.clear()
        activity.getStream()
    }
}
