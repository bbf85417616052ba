/*
 * Stores a device UUID, a token, the API environment and arbitrary Gson-serialised values in one
 * SharedPreferences instance. Each write goes through edit() followed by apply(). The disk write
 * therefore happens in the background, while reads from the same instance see the new value at
 * once.
 */
package com.pelmetor.tvapp.helpers

import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelmetor.tvapp.data.environment.EnvironmentType
import java.lang.reflect.Type

private const val UUID_KEY = "UUID_KEY"
private const val TOKEN_KEY = "TOKEN_KEY"
private const val API_ENVIRONMENT_KEY = "API_ENVIRONMENT_KEY"

class PreferenceHelper(
    private val uuidHelper: UUIDHelper,
    private val serializer: Gson,
    val defaultSharedPreferences: SharedPreferences
) {
    /**
     * The first read finds no value, generates an ID through uuidHelper and saves it. Every later
     * read returns that stored ID.
     */
    val deviceUUID: String get() {
        // return the existing UUID
        return defaultSharedPreferences.getString(UUID_KEY, null)
            // or create a new if there is none
            ?: uuidHelper.generateNewID().also {
                // and save
                defaultSharedPreferences.edit().apply {
                    putString(UUID_KEY, it)
                    apply()
                }
            }
    }

    val token: String? get() {
        return defaultSharedPreferences.getString(TOKEN_KEY, null)
    }

    /**
     * The returned editor has already been applied. Further puts on it take effect only after
     * another apply or commit.
     */
    fun saveToken(token: String): SharedPreferences.Editor {
        return defaultSharedPreferences.edit().apply {
            putString(TOKEN_KEY, token)
            apply()
        }
    }

    fun clearToken(): SharedPreferences.Editor {
        return defaultSharedPreferences.edit().apply {
            remove(TOKEN_KEY)
            apply()
        }
    }

    fun <T> saveAny(key: String, data: T) {
        val dataString: String = serializer.toJson(data)
        defaultSharedPreferences
            .edit()
            .putString(key, dataString)
            .apply()
    }

    /**
     * A missing key gives a null JSON string, which Gson turns into a null result.
     */
    fun <T> getAny(key: String, type: Type): T {
        val json = defaultSharedPreferences.getString(key, null)
        return serializer.fromJson(json, type)
    }


    /**
     * The stored string is passed to valueOf, which matches enum constant names and throws
     * IllegalArgumentException when none matches. A missing key falls back to PRODUCTION.
     */
    fun getEnvironment(): EnvironmentType {
        return defaultSharedPreferences.getString(API_ENVIRONMENT_KEY, null)?.let {
             EnvironmentType.valueOf(it)
        } ?: EnvironmentType.PRODUCTION
    }

    /**
     * Stores environment.value, not the constant's name.
     */
    fun setEnvironment(environment: EnvironmentType): SharedPreferences.Editor {
        return defaultSharedPreferences.edit().apply {
            putString(API_ENVIRONMENT_KEY, environment.value)
            apply()
        }
    }
}
