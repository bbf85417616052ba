/*
 * Resolves a PreferenceHelper from the Koin scope of the given component callbacks each time the
 * provider is called as a function.
 */
package com.pelmetor.tvapp.activities

import android.content.ComponentCallbacks
import com.pelmetor.tvapp.helpers.PreferenceHelper
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PreferenceHelperProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> PreferenceHelper {
    /**
     * The opt-in is needed because getKoinScope is marked as internal Koin API, and the qualifier
     * and parameters pass through as given.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): PreferenceHelper =
        componentCallbacks.getKoinScope()
            .get(
                clazz = PreferenceHelper::class,
                qualifier = qualifier,
                parameters = parameters
            )
}
