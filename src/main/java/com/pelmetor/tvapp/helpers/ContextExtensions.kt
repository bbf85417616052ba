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
 * The same instances in the call forms the code also uses: getPreferences(context),
 * context.getPreferences(), getSerializer(context), context.getSerializer(). The JVM names differ
 * from the property getters above, which already take these names.
 */
@JvmName("preferencesOf")
fun getPreferences(context: Context): PreferenceHelper = context.preferences

@JvmName("preferencesOfReceiver")
fun Context.getPreferences(): PreferenceHelper = preferences

@JvmName("serializerOf")
fun getSerializer(context: Context): Gson = context.serializer

@JvmName("serializerOfReceiver")
fun Context.getSerializer(): Gson = serializer

/**
 * The result is truncated, not rounded. For example, 10.5 dp at density 1.5 gives 15 px.
 */
fun Context.getScaledDimension(dp: Float) = (dp * resources.displayMetrics.density).toInt()
