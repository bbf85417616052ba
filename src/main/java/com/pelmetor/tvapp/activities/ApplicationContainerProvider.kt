/*
 * Resolves an ApplicationContainer from the Koin scope of the given component callbacks each time
 * the provider is called as a function.
 */
package com.pelmetor.tvapp.activities

import android.content.ComponentCallbacks
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ApplicationContainerProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ApplicationContainer {
    /**
     * The stored qualifier and parameter factory pass to the scope lookup unchanged, and either
     * may be null.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ApplicationContainer =
        componentCallbacks.getKoinScope()
            .get(
                clazz = ApplicationContainer::class,
                qualifier = qualifier,
                parameters = parameters
            )
}
