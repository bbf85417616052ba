package com.pelmetor.tvapp.network

import android.content.Intent
import com.pelmetor.tvapp.BaseActivity
import com.pelmetor.tvapp.activities.IntroActivity
import com.pelmetor.tvapp.models.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun logout(activity: BaseActivity) {
    // Actual logout
    withContext(Dispatchers.IO) {
        // Finishes on IO before local state is cleared; the activity check runs after this
        // suspension.
        NetworkHelperF.eventLogout()
    }
    // Reset app after logout: the local session is cleared even when the activity went away
    // meanwhile; only the restart needs it.
    NetworkHelper.preferenceHelper.defaultSharedPreferences.edit().run {
        remove("DEFAULT_USER_KEY")
        apply()
    }
    User.shared = null
    NetworkHelper.applicationContainer.clearAppData()
    if (!activity.isFinishing && !activity.isDestroyed) {
        activity.startActivity(Intent(activity, IntroActivity::class.java).apply {
            // A new task in place of the old one, so no signed-in screen stays behind it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }
}
