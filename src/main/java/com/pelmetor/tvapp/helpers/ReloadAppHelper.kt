/*
 * Restarts the app after 30 minutes unless the countdown is reset first. restartResetCountdown
 * cancels any pending run and posts reloadApp to a main-thread Handler, and cancelResetCountdown
 * only removes it. When reloadApp runs, it deletes the cache directory, clears app data through
 * the container, relaunches the launcher activity in a fresh task and finishes the current task.
 * The Handler, the Runnable and the container's activeActivity are the state these calls share.
 */
package com.pelmetor.tvapp.helpers

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReloadAppHelper {
    companion object : KoinComponent {
        private val applicationContainer: ApplicationContainer by inject()
        private val handler = Handler(Looper.getMainLooper())
        /**
         * 30 * 60 * 1000 = 1,800,000 ms.
         */
        private var resetAppTime: Long = 30 * 60 * 1000 // reset app every 30 min

        /**
         * A single Runnable instance is kept so that removeCallbacks can match and remove exactly
         * the run that was posted.
         */
        val reloadApp = Runnable {
            applicationContainer.activeActivity?.let { activeActivity ->
                if (!activeActivity.isFinishing && !activeActivity.isDestroyed) {
                    activeActivity.cacheDir.deleteRecursively()
                    applicationContainer.clearAppData()
                    Log.i("ReloadAppHelper", "No activity for 30 min, Restart App")

                    val packageManager: PackageManager = activeActivity.packageManager
                    // Throws NullPointerException if the package has no launch intent.
                    val intent = packageManager.getLaunchIntentForPackage(activeActivity.packageName)!!
                    val componentName = intent.component

                    // makeRestartActivityTask adds the new-task and clear-task flags, so the
                    // launcher activity starts as the root of a fresh task.
                    activeActivity.startActivity(Intent.makeRestartActivityTask(componentName))
                    activeActivity.finish()
                    activeActivity.setResult(Activity.RESULT_CANCELED)
                    activeActivity.finishAffinity()
                }
            }
        }

        fun restartResetCountdown() {
            // Cancelling first keeps at most one restart pending at a time.
            cancelResetCountdown()
            val activeActivity = applicationContainer.activeActivity
            Log.i("ReloadAppHelper", "Restart app restart countdown")
            // With no active activity, or one that is finishing or destroyed, nothing is posted,
            // and the countdown stays cancelled.
            activeActivity?.let { activeActivity ->
                if(!activeActivity.isFinishing && !activeActivity.isDestroyed){
                    handler.postDelayed(reloadApp, resetAppTime)
                }
            }
        }

        fun cancelResetCountdown() {
            Log.i("ReloadAppHelper", "Cancel app restart countdown")
            handler.removeCallbacks(reloadApp)
        }
    }
}
