package com.pelmetor.tvapp.data.environment

import com.pelmetor.tvapp.helpers.PreferenceHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The environment the app talks to, kept in preferences (PRODUCTION until a staff user switches).
 * It is read on every access, so a switch applies to the next request.
 */
object EnvironmentProvider : KoinComponent {

    private val preferenceHelper: PreferenceHelper by inject()

    val environment: EnvironmentType
        @JvmName("currentEnvironment") get() = preferenceHelper.getEnvironment()

    fun getEnvironment(): EnvironmentType = environment

    fun setEnvironment(environment: EnvironmentType) {
        preferenceHelper.setEnvironment(environment)
    }
}
