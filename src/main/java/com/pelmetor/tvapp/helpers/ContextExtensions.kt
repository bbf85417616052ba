package com.pelmetor.tvapp.helpers

import android.content.Context
import com.google.gson.Gson
import com.pelmetor.tvapp.data.repository.ApplicationContainer

/**
 * The receiver is ignored. All three properties return the same Koin-injected instances.
 */
val Context.application: ApplicationContainer get() = ContextHelper.applicationContainer

val Context.preferences: PreferenceHelper get() = ContextHelper.preferencesHelper

val Context.serializer: Gson get() = ContextHelper.serializer

/**
 * The result is truncated, not rounded. For example, 10.5 dp at density 1.5 gives 15 px.
 */
fun Context.getScaledDimension(dp: Float) = (dp * resources.displayMetrics.density).toInt()
