/*
 * Holds one profile as Gson maps it from snake_case JSON keys. The closed-caption setting is kept
 * outside that data, in preferences reached through getPreferences, under a key built from the
 * profile id. The CCOn field is marked transient, so Gson skips it.
 */
package com.pelmetor.tvapp.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.pelmetor.tvapp.helpers.getPreferences

data class Profile(
        @SerializedName("account_access")
    var accountAccess: Boolean = false,
        @SerializedName("account_id")
    var accountId: String = "",
    var avatar: String = "",
        @SerializedName("global_filters")
    var globalFilters: Map<String, Boolean> = hashMapOf(),
    var id: Int = 0,
        @SerializedName("is_primary")
    var isPrimary: Boolean = false,
    var name: String = "",
    @SerializedName("selected_catalogs")
    var selectedCatalogs: List<Int> = listOf(),
    @Transient
    var CCOn: Boolean = false
) {
    /**
     * Reads the key built from id; for example, id 7 reads "7CCOn". An unset key gives false, and
     * the CCOn field is never consulted.
     */
    fun isCCOn(context: Context): Boolean {
        return context.getPreferences().defaultSharedPreferences.getBoolean("${id}CCOn", false)
    }
    fun setCCOn(on: Boolean, context: Context) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // isCCOn already sees the new value.
        with (context.getPreferences().defaultSharedPreferences.edit()) {
            putBoolean("${id}CCOn", on)
            apply()
        }
    }

    companion object {
        /**
         * Drops the shared user's selected profile, so no request is sent for it any more.
         */
        fun removeSelected(context: Context) {
            User.shared?.selectedProfile = null
        }
    }
}
