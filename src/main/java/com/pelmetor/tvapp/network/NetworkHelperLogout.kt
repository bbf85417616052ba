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
    // Reset app after logout
    if (!activity.isFinishing && !activity.isDestroyed) {
        NetworkHelper.preferenceHelper.defaultSharedPreferences.edit().run {
            remove("DEFAULT_USER_KEY")
            apply()
        }
        User.shared = null
        NetworkHelper.applicationContainer.clearAppData()
        activity.startActivity(Intent(activity, IntroActivity::class.java).apply {
            // CLEAR_TOP removes activities above an existing IntroActivity in the task.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
    }
}
