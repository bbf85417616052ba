package com.pelmetor.marina.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Marina-specific Koin context interface; implementing classes
 * resolve their dependencies from the shared internal Koin instance.
 */
interface MarinaKoinContext : KoinComponent {
    /**
     * Makes inject() and get() resolve from the private instance, not the global Koin.
     */
    override fun getKoin(): Koin {
        return InternalKoinContext.koin
    }
}
