package com.pelmetor.tvapp.activities

import com.valsafen.android.api.event.player.TimeUpdateEvent
import com.pelmetor.tvapp.models.User

internal class TimeUpdateCcHandler(
    private val activity: ValsaFenActivity,
    private val event: TimeUpdateEvent
) {

    fun handle() {
        // check if CC is checked
        User.shared?.selectedProfile?.apply {
            // A null user or profile also returns, through the elvis below.
            if (!isCCOn(activity))
                return
        } ?: return

        if (activity.player.ads.isPlaying && activity.defaultTextTrack == null)
            activity.ccDelay = 6

        // Needs a default track, no track selected yet, and playback at or past ccDelay.
        if (activity.defaultTextTrack != null && event.currentTime >= activity.ccDelay && activity.selectedTextTrack == null) {
            activity.clearTextTracks()
            activity.selectTextTrack(activity.defaultTextTrack!!, true)
        }
    }
}
