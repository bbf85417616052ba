/*
 * Holds the signed-in user's account record, which Gson maps from snake_case JSON keys through
 * SerializedName, and keeps one current user in the companion's shared. loadDefault reads the
 * record stored under DEFAULT_USER_KEY into shared. saveAsDefault writes this user there, clears
 * app data through NetworkHelper, then makes it shared. removeAsDefault deletes only the stored
 * copy and leaves shared as it is.
 */
package com.pelmetor.tvapp.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.pelmetor.tvapp.helpers.getPreferences
import com.pelmetor.tvapp.network.NetworkHelper

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and any key missing from the JSON keeps the default shown here.
 */
data class User (

    @SerializedName("any_transaction") var anyTransaction: String = "",
    @SerializedName("date_first_transaction") var dateFirstTransaction: String = "",
    @SerializedName("date_joined") var dateJoined: String = "",
    @SerializedName("display_name") var displayName: String = "",
    var email: String = "",
    @SerializedName("first_name") var firstName: String = "",
    @SerializedName("global_filters") var globalFilters:  Map<String, Boolean> = HashMap(),
    @SerializedName("hidden_works") var hiddenWorks: List<Int> = listOf(),
    var id: String = "",
    @SerializedName("invite_url_key") var inviteUrlKey: String = "",
    @SerializedName("is_beta_user") var isBetaUser: Boolean = false,
    @SerializedName("is_developer") var isDeveloper: Boolean = false,
    @SerializedName("is_staffmember") var isStaff: Boolean = false,
    @SerializedName("is_preview_user") var isPreviewUser: Boolean = false,
    @SerializedName("last_login") var lastLogin: String = "",
    @SerializedName("last_name") var lastName: String = "",
    var phone: String = "",
    @SerializedName("public_preferences") var publicPreferences:  PublicPreferences = PublicPreferences(),
    @SerializedName("purchase_pin") var purchasePin: String = "",
    @SerializedName("signup_location") var signupLocation: String = "",
    @SerializedName("stats_id") var statsId: String = "",
    @SerializedName("stripe_customer_id") var stripeCustomerId: String = "",
    @SerializedName("verified_phone") var verifiedPhone: String = "",
    @SerializedName("watch_later_works") var watchLaterWorks:  List<Any> = listOf(),
    @SerializedName("watched_works") var watchedWorks:  List<Any> = listOf()) {

    // Declared in the body rather than the constructor, so equals, hashCode, copy and toString of
    // the data class ignore profiles and selectedProfile.
    var profiles: List<Profile> = listOf()
    var selectedProfile: Profile? = null

    // Properties without SerializedName use their own camelCase name as the JSON key, for example
    // donateExperience.
    data class PublicPreferences (
        var country: String = "",
        var donateExperience: String = "",
        var hideDonationAd: Boolean = false,
        @SerializedName("isp_provider") var ispProvider: String = "",
        @SerializedName("lt_cid") var ltCid: String = "",
        var state: String = ""
    )

    companion object {

        const val DEFAULT_USER_KEY = "DEFAULT_USER_KEY"

        /**
         * Both branches of the getter return the backing field, so shared is simply null until
         * loadDefault or saveAsDefault assigns it.
         */
        var shared: User? = null
            set(value) {
                field = value
            }
            get() {
                if (field == null) {

                    return null

                } else {
                    return field
                }

            }

        fun loadDefault(context: Context): User? {
            // The cast allows null, so when nothing is stored, shared is overwritten with null
            // rather than keeping an earlier value.
            shared = getPreferences(context).getAny(DEFAULT_USER_KEY, User::class.java) as User?
            return shared
        }

        /**
         * Removes the stored user, so the next start finds none. Committed at once, because a
         * forced logout closes the app right after. shared stays until the app restarts or
         * loadDefault runs, so the logout event still names the user.
         */
        fun removeAsDefault(context: Context) {
            getPreferences(context).defaultSharedPreferences.edit().remove(DEFAULT_USER_KEY).commit()
        }
    }
    fun saveAsDefault(context: Context) {
        getPreferences(context).saveAny(DEFAULT_USER_KEY, this)
        // Runs after the record is saved and before shared is set, so the new user becomes shared
        // only once the app data has been cleared.
        NetworkHelper.applicationContainer.clearAppData()
        shared = this
    }

    /**
     * Leaves this user without a signed-in instance on this device: the stored token that signs
     * requests in its name is removed (committed at once, as for removeAsDefault).
     */
    fun saveAsInstanceless(context: Context) {
        getPreferences(context).clearToken().commit()
    }
}
