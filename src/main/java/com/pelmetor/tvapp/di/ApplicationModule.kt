/*
 * Builds the Koin module of app-wide singletons: the application, helpers, Gson and encrypted
 * SharedPreferences. PreferenceHelper and ApplicationContainer each get their three constructor
 * arguments resolved by type from these definitions.
 */
package com.pelmetor.tvapp.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pelmetor.tvapp.PelmeTorApplication
import com.pelmetor.tvapp.compose.screens.data.AccountData
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.helpers.EncryptedSharedPreferencesHelper
import com.pelmetor.tvapp.helpers.PreferenceHelper
import com.pelmetor.tvapp.helpers.UUIDHelper
import org.koin.core.module.Module
import org.koin.dsl.module

fun getApplicationModule(application: PelmeTorApplication): Module {
    return module {
        single { application }
        // Registers the same instance again under Context, because Koin matches the declared type
        // and a get<Context>() would not find the subclass definition above.
        single { application as Context }
        single { UUIDHelper() }
        single { AccountData() }
        single<Gson> { GsonBuilder().create() }
        // The explicit type parameter binds this definition to SharedPreferences, which is the
        // type the get() calls below ask for.
        single<SharedPreferences> { EncryptedSharedPreferencesHelper(application).build() }
        single { PreferenceHelper(get(), get(), get()) }
        single { ApplicationContainer(get(), get(), get()) }
    }
}
