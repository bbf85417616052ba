/*
 * Forwards one kind of IMA ad event by logging its type name and sending the paired Marina event
 * with the ad's id to the activity.
 */
package com.pelmetor.tvapp.activities

import android.util.Log
import com.valsafen.android.api.ads.ima.GoogleImaAdEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import com.valsafen.android.api.event.EventListener
import com.pelmetor.marina.models.ADEVENT

class MarinaAdEventListener(private val eventPair: Pair<GoogleImaAdEventType, ADEVENT>, private val activity: ValsaFenActivity) :
    EventListener<GoogleImaAdEvent> {
    override fun handleEvent(event: GoogleImaAdEvent) {
        Log.i("AdEvent", eventPair.first.name)
        // Events with no ad or no ad id are logged but not forwarded.
        event.ad?.id?.let {
            activity.sendMarinaAdEvent(eventPair.second, it)
        }
    }
}
