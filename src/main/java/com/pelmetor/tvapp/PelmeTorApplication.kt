/*
 * Starts Koin with the application, verification and content modules, then registers lifecycle
 * callbacks that track the most recently started activity. Other code can read that activity
 * through activeActivity, which is null while no tracked activity is started.
 */
package com.pelmetor.tvapp

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.pelmetor.tvapp.di.contentModule
import com.pelmetor.tvapp.di.getApplicationModule
import com.pelmetor.tvapp.di.verificationModule

import org.koin.core.context.startKoin

class PelmeTorApplication : Application() {
    /**
     * Held in one field so the same instance is registered in onCreate and unregistered in
     * onTerminate.
     */
    private val activeActivityCallbacks = ActiveActivityLifecycleCallbacks()
    val activeActivity: Activity? get() = activeActivityCallbacks.activeActivity

    override fun onCreate() {
        super.onCreate()
        val context = this
        startKoin {
            modules(
                getApplicationModule(context),
                verificationModule,
                contentModule
            )
        }
        registerActivityLifecycleCallbacks(activeActivityCallbacks)
    }

    override fun onTerminate() {
        super.onTerminate()
        unregisterActivityLifecycleCallbacks(activeActivityCallbacks)
    }

    class ActiveActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        var activeActivity: Activity? = null
            private set

        override fun onActivityStarted(activity: Activity) {
            activeActivity = activity
        }

        override fun onActivityStopped(activity: Activity) {
            // When activity A opens B, B starts before A stops, so A's stop must not clear B; only
            // the tracked activity resets the field.
            if (activity == activeActivity) {
                activeActivity = null
            }
        }

        /**
         * Only start and stop events change the tracked activity.
         */
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityResumed(activity: Activity) = Unit
    }

}
