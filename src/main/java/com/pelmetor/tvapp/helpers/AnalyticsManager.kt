package com.pelmetor.tvapp.helpers

import com.pelmetor.tvapp.network.NetworkHelperF

/**
 * The analytics calls made outside the screens that post their own events; each is posted by
 * NetworkHelperF.
 */
object AnalyticsManager {
    fun logout() {
        NetworkHelperF.eventLogout()
    }
}
