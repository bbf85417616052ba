package com.pelmetor.marina.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * An internal Koin holder that’s shared across all
 * `MarinaKoinContext` instances.
 */
@PublishedApi
internal object InternalKoinContext {
    /**
     * koinApplication builds a standalone instance that is not started globally, leaving any host
     * app's Koin untouched.
     */
    private val koinApp: KoinApplication = koinApplication(appDeclaration = {
        modules(marinaModule)
    })
    val koin: Koin = koinApp.koin
}
