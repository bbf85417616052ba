/*
 * Registers one shared Marina instance and a new CaptureRepository per request, each repository
 * built from two graph-resolved dependencies.
 */
package com.pelmetor.tvapp.di

import com.pelmetor.marina.Marina
import com.pelmetor.tvapp.data.repository.CaptureRepository
import org.koin.dsl.module

val verificationModule = module {
    single { Marina() }
    factory { CaptureRepository(get(), get()) }
}
