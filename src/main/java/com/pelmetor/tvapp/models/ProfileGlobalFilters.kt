/*
 * Wraps a profile's global filter map so that Gson serializes it alone, under the global_filters
 * key.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class ProfileGlobalFilters(@SerializedName("global_filters") var globalFilters: Map<String, Boolean> = hashMapOf()) {

    companion object {
        fun fromProfile(profile: Profile): ProfileGlobalFilters {
            // Passes the profile's own map reference, not a copy.
            return ProfileGlobalFilters(
                    profile.globalFilters
            )
        }
    }

}
