/*
 * Sends the activity's audioSync value under the current work id.
 */
package com.pelmetor.tvapp.activities

import com.pelmetor.tvapp.network.NetworkHelperF

internal class AudioSyncReporter(private val activity: ValsaFenActivity) {

    fun report() {
        // Throws if workData is null.
        NetworkHelperF.eventAudioSync(activity.workData!!.work.id.toString(), activity.audioSync)
    }
}
