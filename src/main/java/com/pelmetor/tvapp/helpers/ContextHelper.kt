/*
 * Supplies the Gson, PreferenceHelper and ApplicationContainer from Koin. Each is resolved lazily
 * on first access, so Koin must be started before then.
 */
package com.pelmetor.tvapp.helpers

import com.google.gson.Gson
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal object ContextHelper : KoinComponent {
    val serializer: Gson by inject()
    val preferencesHelper: PreferenceHelper by inject()
    val applicationContainer: ApplicationContainer by inject()
}
