package com.pelmetor.tvapp.network

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.activities.IntroActivity
import com.pelmetor.tvapp.activities.ValsaFenActivity

/**
 * Shows an alert that can't be cancelled. Its single button passes the dialog to action.
 */
class ServerErrorDialog constructor(private val activity: Activity,
                                    private val title: String?,
                                    private val message: String,
                                    private val action: (DialogInterface) -> Unit) {
    fun display() {
        // The empty branches form an allow-list. Any activity not matched returns before a dialog
        // is built.
        if (activity is PelmeTorActivity) {
            // Always show errors from this activity
        } else if (activity is ValsaFenActivity && activity.player.isPaused) {
            // Show errors for the player activity if it's paused
        } else if (activity is IntroActivity && activity.isLoadingProfilesOrSubscriptions()) {
            // Show errors while profiles or subscriptions are loading
        } else {
            // Ignore errors from all other activities
            return
        }
        val builder = AlertDialog.Builder(activity, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
        builder.setTitle(title)
        builder.setMessage(message)
        // Back and outside touches can't dismiss it, so Ok, which also runs action, is the only
        // way out.
        builder.setCancelable(false)
        builder.setPositiveButton("Ok",
            DialogInterface.OnClickListener { dialog, _ ->
                action(dialog)
            })
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
}
