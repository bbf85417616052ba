/*
 * Fetches an ApplicationContainer from the Koin scope tied to an Android component, forwarding the
 * stored qualifier and optional parameter supplier on each call.
 */
package com.pelmetor.tvapp.fragments.show

import android.content.ComponentCallbacks

import com.pelmetor.tvapp.data.repository.ApplicationContainer

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [ApplicationContainer] from the Koin scope of the given component.
 */
class ApplicationContainerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) {

    /**
     * The scope is looked up again on every invocation; getKoinScope is internal Koin API, hence
     * the opt-in.
     */
    @OptIn(KoinInternalApi::class)
    operator fun invoke(): ApplicationContainer {
        return callbacks.getKoinScope().get<ApplicationContainer>(qualifier = qualifier, parameters = parameters)
    }

}
