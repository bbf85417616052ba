/*
 * Builds and sends the app's HTTP calls to the backend and hands each response to a handler. Most
 * functions suspend via suspendCancellableCoroutine: they build a CCRequest, give the continuation
 * to a response handler and pass the request to NetworkManager, so the caller stays suspended
 * until that handler resumes or cancels it. A few calls take a listener or no handler at all and
 * do not wait. Almost every request copies the shared headers, which are rebuilt from the stored
 * device id, token, session and User.shared each time a request is made. Unauthorized answers lead
 * to a logout broadcast, and server errors lead to a reload dialog on the active activity.
 */
package com.pelmetor.tvapp.network

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.pelmetor.tvapp.data.environment.EnvironmentProvider
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.helpers.ReloadAppHelper
import com.pelmetor.tvapp.models.ServiceFilters
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.net.URLEncoder
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Singleton holding every endpoint call; as a KoinComponent it can pull its helpers from the Koin
 * container without being constructed by it.
 */
object NetworkHelper : KoinComponent {

    /**
     * Used both as the intent action and as the boolean extra key of the logout broadcast.
     */
    const val BROADCAST_LOGOUT = "BROADCAST_LOGOUT"

    /**
     * The three injected fields are resolved lazily by Koin on first access, so the Koin graph
     * must be started before any request is built.
     */
    internal val preferenceHelper: com.pelmetor.tvapp.helpers.PreferenceHelper by inject()
    internal val serializer: com.google.gson.Gson by inject()
    val applicationContainer: ApplicationContainer by inject()

    /**
     * Read anew on each access, so a change of EnvironmentProvider.environment takes effect for
     * every request built afterwards; each path appended below assumes baseUrl ends with a slash.
     */
    private val baseURL: String
        get() = EnvironmentProvider.environment.baseUrl

    /**
     * Logs the device in with email and password; the result type is nullable, and what the
     * handler resumes with is decided in TokenLoginResponseHandler.
     */
    suspend fun getDeviceTokenLogin(email: String, password: String): String? = suspendCancellableCoroutine {

        // This request and the validate one below get no shared headers, so no authorization or
        // x-aid header goes out with them.
        val apiRequest = CCRequest(CCRequest.RequestType.POST,
                "${baseURL}auth/device-token/", TokenLoginResponseHandler(it))

        apiRequest.params.apply {
            // The device triple sent here is the same one getDeviceTokenValidate and the Iterable
            // device block use, so the backend sees one identity for this install.
            add("device_id" to preferenceHelper.deviceUUID)
            add("device_name" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceName)
            add("device_type" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceType)
            add("password" to password)
            add("username" to email)
        }

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Second device login path: the user types a setup key instead of credentials, and the handler
     * resumes with whether the key was accepted.
     */
    suspend fun getDeviceTokenValidate(key: String): Boolean = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.POST,
                "${baseURL}tv-devices/validate/", TokenValidateResponseHandler(it))

        apiRequest.params.apply {
            add("device_id" to preferenceHelper.deviceUUID)
            add("device_name" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceName)
            add("device_type" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceType)
            add("setup_key" to key)
        }

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Asks the backend what first step an email address should take, for example whether it
     * belongs to an account.
     */
    suspend fun checkEmail(email: String): String? = suspendCancellableCoroutine {

        val encodedEmail = URLEncoder.encode(email, "UTF-8")

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}account-initial-action/?email=${encodedEmail}&a=", CheckEmailResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getSubscriptions(): List<com.pelmetor.tvapp.models.Subscription> = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}subscriptions/", SubscriptionsRequestCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun deleteAccount(): Boolean = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.POST,
                "${baseURL}delete-account/", DeleteAccountResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Callback form rather than suspend: the listener is called only on success, so on
     * unauthorized, server error or any other status the caller hears nothing back.
     */
    internal fun getCurrentUser(listener: ((com.pelmetor.tvapp.models.User) -> Unit)?) {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}users/current/") {

            when {
                it.isUnauthorized() -> {
                    // A 401 here ends the session for the whole app through the broadcast rather
                    // than telling the listener.
                    logoutBroadcast()
                }
                it.isSuccess() -> {
                    val user = serializer.fromJson(it.jsonResponse.toString(), com.pelmetor.tvapp.models.User::class.java)
                    // Stores the parsed user as the default before the listener runs, so code
                    // reached from the listener already sees the saved user.
                    user.saveAsDefault(applicationContainer.application)
                    listener?.invoke(user)
                }
                it.isServerError() -> {
                    displayServerError()
                }
                else -> {}
            }
        }
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * The activity is passed on to ConfigResponseHandler together with the continuation.
     */
    suspend fun getConfig(activity: Activity): com.pelmetor.tvapp.models.ClientConfig = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
            "${baseURL}client-config/banner/", ConfigResponseHandler(activity, it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getHeroBanners(activity: Activity): List<com.pelmetor.tvapp.models.HeroBanner> = suspendCancellableCoroutine {

        // Only MainActivity carries a browse filter; from any other activity the banners are
        // fetched for both media types.
        var filter = com.pelmetor.tvapp.activities.MainActivity.BrowseFilter.BOTH
        if (activity is com.pelmetor.tvapp.activities.MainActivity) filter = activity.filterBy

        // BOTH adds no query at all; any other filter gives "hero/?media_type=" followed by that
        // filter's description.
        val param = if (filter == com.pelmetor.tvapp.activities.MainActivity.BrowseFilter.BOTH) "" else "?media_type=${filter.description}"

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}hero/${param}", HeroBannersResponseHandler(activity, it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Every parameter has a default, so a call with no arguments fetches all categories with the
     * filter BOTH.
     */
    suspend fun getCategoriesV2(
            activity: Activity? = null,
            selectedCatalogs: List<Int> = listOf(),
            limit: Int = 50
    ): List<com.pelmetor.tvapp.models.CategoryV2> = suspendCancellableCoroutine {

        // Same filter choice as in getHeroBanners, but without the leading "?" because this param
        // is appended into a longer query below.
        var filter = com.pelmetor.tvapp.activities.MainActivity.BrowseFilter.BOTH
        if (activity is com.pelmetor.tvapp.activities.MainActivity) filter = activity.filterBy

        val param = if (filter == com.pelmetor.tvapp.activities.MainActivity.BrowseFilter.BOTH) "" else "media_type=${filter.description}"

        var url = baseURL + "categories-v2/"

        // Three cases: a real catalog list restricts the result, while an empty list and the
        // sentinel list containing only -1 both send just the media-type param.
        if (selectedCatalogs.isNotEmpty()) {
            if (selectedCatalogs != listOf(-1)) {
                // Worked case: catalogs [3, 7], limit 50 and a non-BOTH filter give
                // "categories-v2/?limit=50&media_type=<description>&catalogs=3,7&restrict=yes".
                val csvCatalogs = selectedCatalogs.joinToString(",")
                url += "?limit=${limit}"
                url += "&${param}"
                url += "&catalogs=${csvCatalogs}"
                url += "&restrict=yes"
            } else {
                // Reached for the sentinel listOf(-1); with filter BOTH the URL ends in a bare
                // "?".
                url += "?${param}"
            }
        } else {
            url += "?${param}"
        }

        val apiRequest = CCRequest(CCRequest.RequestType.GET, url, CategoriesV2ResponseHandler(activity, it))
        apiRequest.headers = headers
        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Fetches one tag set summary through the v2 filtering path; tagSetId is put into the path as
     * given, without URL encoding.
     */
    suspend fun getTagSetSummaryV2(tagSetId: String): com.pelmetor.tvapp.models.TagSetSummary = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}filtering/v2/tag-set-summaries/${tagSetId}/", TagSetSummaryRequestCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getTagSets(tagSetId: String): com.pelmetor.tvapp.models.TagSet = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}tag-sets/${tagSetId}/", TagSetRequestCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getTagCategories(): List<com.pelmetor.tvapp.models.TagCategory> = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}tag-categorizations/", TagCategoriesRequestCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Asks the backend to return the offer's lineup, with the get_or_instantiate path asking it to
     * create one if needed; offerId goes into the query unencoded.
     */
    suspend fun getLineup(offerId: String): com.pelmetor.tvapp.models.Lineup = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}lineups/get_or_instantiate/?offer_id=${offerId}", LineupResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Replaces the whole lineup: the full object is serialized as the JSON body of a PUT to its
     * own id.
     */
    suspend fun setLineup(lineup: com.pelmetor.tvapp.models.Lineup): com.pelmetor.tvapp.models.Lineup = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.PUT,
                "${baseURL}lineups/${lineup.id}/", SetLineupCallback(it))
        apiRequest.jsonParams = serializer.toJson(lineup)
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getRequiredFilters(): com.pelmetor.tvapp.models.RequiredFilters = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}required-filters/", RequiredFiltersResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * PUT on the work's watchlist item adds it, DELETE in removeFromWatchlist removes it, and GET
     * in getWorkOnWatchlist checks for it; all three share one path.
     */
    suspend fun addToWatchlist(workId: String): com.pelmetor.tvapp.models.WatchlistItem = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.PUT,
                "${baseURL}watchlist-items/${workId}/", AddToWatchlistResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun removeFromWatchlist(workId: String): Boolean = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.DELETE,
                "${baseURL}watchlist-items/${workId}/", RemoveFromWatchlistCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getWorkOnWatchlist(workId: String): Boolean = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}watchlist-items/${workId}/", WorkOnWatchlistRequestCallback(workId, it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getWorkLocations(workId: String): List<com.pelmetor.tvapp.models.WorkLocation> = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}work-locations/?work_id=${workId}", WorkLocationsRequestCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getSeasonLocations(seasonId: String): List<com.pelmetor.tvapp.models.WorkLocation> = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}work-locations/?season_id=${seasonId}", SeasonLocationsResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * The offer id is sent as a form param, converted to text, and the handler resumes with the
     * stream to play.
     */
    suspend fun getStream(offer: Int): com.pelmetor.tvapp.models.Stream = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.POST,
                "${baseURL}streams/", StreamRequestCallback(it))
        apiRequest.headers = headers
        apiRequest.params.add("offer_id" to offer.toString())

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Fire and forget: the null handler means nothing reads the response and the caller is not
     * suspended.
     */
    fun postStreamFeedback(streamId: String){

        val apiRequest = CCRequest(CCRequest.RequestType.POST,
                "${baseURL}streams/${streamId}/feedback/", null)
        apiRequest.headers = headers
        // Safe to add to: the headers getter returns a new map on each access, so this time zone
        // header goes only on this request.
        apiRequest.headers["x-timezone"] = TimeZone.getDefault().id

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Reports how much of a stream was watched and at what position; timeSpent and location are
     * passed as Doubles, not converted to text.
     */
    suspend fun watchedStream(streamId: String, workId: String, timeSpent: Double, location: Double): Boolean = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.POST,
                "${baseURL}stream-watcheds/", WatchedStreamCallback(it))
        apiRequest.headers = headers

        apiRequest.params.apply {
            add("stream_id" to streamId)
            add("work_id" to workId)
            add("time" to timeSpent)
            add("location" to location)
            // The device type is lower-cased with Locale.ROOT so the value does not change with
            // the device language.
            add("app" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceType.lowercase(Locale.ROOT))
            add("os_version" to android.os.Build.VERSION.SDK_INT.toString())
            add("os" to android.os.Build.VERSION.SDK_INT.toString())
            add("browser" to com.pelmetor.tvapp.helpers.DeviceHelper.osName)
            add("device" to preferenceHelper.deviceUUID)
        }

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getStreamingServices(): List<com.pelmetor.tvapp.models.StreamingService> = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}streaming-services/", StreamingServicesRequestCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getCurrentFlags(): com.pelmetor.tvapp.models.Flags = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}user-flags/", FlagsResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getFeatures(): com.pelmetor.tvapp.models.Features = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}keurig/check/", FeaturesResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Fetches the catalog list; setSelectedCatalogs stores the ids picked from it on the profile.
     */
    suspend fun getCatalogs(): List<com.pelmetor.tvapp.models.Catalog> = suspendCancellableCoroutine {    

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}catalogs/", CatalogsResponseHandler(it))
        apiRequest.headers = headers
              

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getProfiles(): List<com.pelmetor.tvapp.models.Profile> = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}profiles/", ProfilesResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Precondition: User.shared and its selectedProfile must both be set; otherwise the !! below
     * throws inside the coroutine block and the exception reaches the caller.
     */
    suspend fun reloadSelectedProfile(): Unit = suspendCancellableCoroutine {

        val selectedProfile = com.pelmetor.tvapp.models.User.shared!!.selectedProfile!!

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}profiles/${selectedProfile.id}/", ReloadSelectedProfileCallback(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * PATCH sends only the global filter fields taken from the profile by
     * ProfileGlobalFilters.fromProfile, not the whole profile, and the handler resumes with the
     * profile the server returns.
     */
    suspend fun updateGlobalFilters(profile: com.pelmetor.tvapp.models.Profile): com.pelmetor.tvapp.models.Profile = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.PATCH,
                "${baseURL}profiles/${profile.id}/", UpdateGlobalFiltersCallback(it))
        apiRequest.jsonParams = serializer.toJson(com.pelmetor.tvapp.models.ProfileGlobalFilters.fromProfile(profile))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getCategories(): List<com.pelmetor.tvapp.models.CategoryItem> = suspendCancellableCoroutine {

        // The is_genre flag limits this older categories call to genre categories; getCategoriesV2
        // is the filtered v2 form.
        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}categories/?is_genre=True", CategoriesResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Clears local session state on the main thread; nothing here calls the backend.
     */
    suspend fun logout(activity: com.pelmetor.tvapp.BaseActivity) = withContext(Dispatchers.Main) {

        // Reads User.shared before the stored default user, catalog and profile are removed below;
        // with no shared user this step is skipped.
        com.pelmetor.tvapp.models.User.shared?.saveAsInstanceless(activity)

        com.pelmetor.tvapp.models.Catalog.removeSelected(activity)
        com.pelmetor.tvapp.models.User.removeAsDefault(activity)
        com.pelmetor.tvapp.models.Profile.removeSelected(activity)

        // Reset runs after all stored selections are gone, so whatever the activity reloads finds
        // no user, catalog or profile.
        activity.reset()

        //Fire Analytics
        com.pelmetor.tvapp.helpers.AnalyticsManager.logout()
    }

    /**
     * Any receiver registered for BROADCAST_LOGOUT reacts; if no activity is active the intent is
     * not sent and nothing happens.
     */
    fun logoutBroadcast() {
        val intent = Intent(BROADCAST_LOGOUT)
        intent.putExtra(BROADCAST_LOGOUT, true)
        applicationContainer.activeActivity?.sendBroadcast(intent)
    }

    /**
     * Rebuilt on every read from current state, so headers change at once after login, logout or a
     * profile switch, and callers may mutate the map they receive.
     */
    private val headers: MutableMap<String, String>
        get() {
            val headers = mutableMapOf<String, String>()

            headers["x-app-platform"] = com.pelmetor.tvapp.helpers.DeviceHelper.deviceType
            headers["x-app-version"] = com.pelmetor.tvapp.helpers.DeviceHelper.appVersion

            headers["x-os-version"] = android.os.Build.VERSION.SDK_INT.toString()

            // x-rid is the stored device id, while x-iid is the session id held by the application
            // container.
            headers["x-rid"] = preferenceHelper.deviceUUID
            headers["x-iid"] = applicationContainer.sessionUUID

            val user = com.pelmetor.tvapp.models.User.shared
            // x-aid is sent only when a user is set, and x-profile only when that user also has a
            // selected profile.
            if (user != null) {
                headers["x-aid"] = user.id
                if (user.selectedProfile != null)
                    headers["x-profile"] = user.selectedProfile!!.id.toString()
            }
            // The authorization header is sent as "device <token>" and left out entirely while no
            // token is stored.
            preferenceHelper.token?.let { headers["authorization"] = "device $it" }
            headers["X-AVOD"] = "1"
            headers["pragma"] = "no-cache"
            headers["Cache-Control"] = "no-cache"
            headers["User-Agent"] = "PelmeTor-${com.pelmetor.tvapp.helpers.DeviceHelper.deviceType}/${com.pelmetor.tvapp.helpers.DeviceHelper.appVersion} okhttp/3.4.2"

            return headers
        }

    /**
     * With no arguments it shows the default connection error, and pressing OK cancels the reset
     * countdown and then reloads the app from the main looper.
     */
    internal fun displayServerError(title: String? = "There has been a problem connecting to PelmeTor.",
                           message: String = "Press OK to reload PelmeTor TV and try reconnecting.",
                           action: ((DialogInterface) -> Unit)? = {
                               ReloadAppHelper.cancelResetCountdown()
                               Handler(Looper.getMainLooper()).post(ReloadAppHelper.reloadApp)
                           }) {
        val activity = applicationContainer.activeActivity

        // No alert is shown when no activity is active or the active one is finishing or
        // destroyed, so an error during teardown is dropped silently.
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            // Launched on the main dispatcher so the alert is built on the UI thread, whatever
            // thread the response handler runs on.
            CoroutineScope(Dispatchers.Main).launch {
                com.pelmetor.tvapp.helpers.AlertHelper.alert(title, message, act = action)
            }
        }
    }

    /**
     * Runs one ping of google.com in a child process and blocks until it exits; exit code 0 means
     * a reply came back, and any other code or any exception gives false. Blocking, so keep it off
     * the main thread.
     */
    fun internetIsConnected(): Boolean {
        return try {
            val command = "ping -c 1 google.com"
            Runtime.getRuntime().exec(command).waitFor() == 0
        } catch (e: Exception) {
            false
        }
    }


    suspend fun searchWorksV2(term: String): List<com.pelmetor.tvapp.models.WorkV2> = suspendCancellableCoroutine {

        // URLEncoder turns spaces into plus signs, so "star wars" is sent as "?query=star+wars".
        val endpoint = "?query=${URLEncoder.encode(term, "UTF-8")}"

        // The continuation is passed twice: wrapped in the callback for success and as failed so
        // worksV2 can cancel it on any other answer.
        worksV2(endpoint, callbackListOfWorkV2 = SearchWorksV2Callback(it), failed = it)
    }

    suspend fun getWorkByIdV2(workId: String): com.pelmetor.tvapp.models.WorkV2? = suspendCancellableCoroutine {

        // Trailing slash makes the request a detail path on the works endpoint, whose whole body
        // is a single work rather than a results list.
        val endpoint = "${workId}/"

        worksV2(endpoint, callbackWorkV2 = WorkByIdCallback(it), failed = it)
    }

    suspend fun getWorksMoreLikeV2(workId: String, limit: Int = 250): List<com.pelmetor.tvapp.models.WorkV2> = suspendCancellableCoroutine {

        // Asks for works recommended from this one, sorted by descending popularity and capped at
        // limit, 250 by default.
        val endpoint = "?recommended=${workId}&order_by=-popularity&limit=$limit"

        worksV2(endpoint, callbackListOfWorkV2 = WorksMoreLikeCallback(it), failed = it)
    }

    suspend fun getWorksForCategoryV2(categorySlug: String, limit: Int = 250): List<com.pelmetor.tvapp.models.WorkV2> = suspendCancellableCoroutine {

        val endpoint = "?category=${categorySlug}&order_by=-popularity&limit=$limit"

        worksV2(endpoint, callbackListOfWorkV2 = WorksForCategoryCallback(it), failed = it)
    }

    suspend fun getWorksForWatchlist(limit: Int = 250): List<com.pelmetor.tvapp.models.WorkV2> = suspendCancellableCoroutine {

        // The watchlist is asked for as a category of works, so it comes back as the same v2 list
        // shape as any other category.
        val endpoint = "?category=watchlist&limit=$limit"

        worksV2(endpoint, callbackListOfWorkV2 = WorksForWatchlistCallback(it), failed = it)
    }

    /**
     * Exactly one of the two callbacks is expected. If both are passed, both run on the same
     * response: the list is read from the "results" array and the single work from the whole body.
     * Any other answer cancels [failed], the caller's continuation.
     */
    private fun worksV2(endpoint: String,
                        callbackListOfWorkV2: ((List<com.pelmetor.tvapp.models.WorkV2>) -> Unit)? = null,
                        callbackWorkV2: ((com.pelmetor.tvapp.models.WorkV2) -> Unit)? = null,
                        failed: kotlinx.coroutines.CancellableContinuation<*>? = null) {

        // The path under content/v2/works/ is base plus endpoint, so endpoint must already be a
        // query string or an id with a trailing slash.
        val apiRequest = CCRequest(CCRequest.RequestType.GET, "${baseURL}content/v2/works/${endpoint}") {

            when {
                // After the logout broadcast the failure check at the end of this handler still
                // cancels the caller.
                it.isUnauthorized() -> logoutBroadcast()
                it.isSuccess() -> {
                    // list of works from the "results" array
                    if (callbackListOfWorkV2 != null) {
                        // A body without a "results" array gives the string "null", which Gson
                        // parses to null rather than an empty list.
                        val objects = it.jsonResponse?.optJSONArray("results").toString()
                        val listType = WorksV2TypeToken().type
                        val works: List<com.pelmetor.tvapp.models.WorkV2> = NetworkHelper.serializer.fromJson(objects, listType)
                        callbackListOfWorkV2(works)
                    }

                    // single work from the whole response
                    if (callbackWorkV2 != null) {
                        val work = NetworkHelper.serializer.fromJson(it.stringResponse, com.pelmetor.tvapp.models.WorkV2::class.java)
                        callbackWorkV2(work)
                    }
                }
                it.isServerError() -> displayServerError()
                else -> {
                }
            }
            // Runs after the when, so an unauthorized or server error answer first broadcasts or
            // shows the dialog and then cancels the waiting caller.
            if (!it.isSuccess()) failed?.cancel()
        }
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getMovieV2(workId: String): com.pelmetor.tvapp.models.MovieV2 = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}content/v2/movies/${workId}/", MovieV2ResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getShowV2(workId: String): com.pelmetor.tvapp.models.ShowV2 = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}content/v2/shows/${workId}/", ShowV2ResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * The next_only flag asks the backend for only the show's next episode, which the handler
     * resumes with.
     */
    suspend fun getNextEpisodeV2(showId: String): com.pelmetor.tvapp.models.ShowV2.Season.Episode = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}content/v2/episodes/?show_id=${showId}&next_only=true", NextEpisodeResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Fire and forget: the body is just the selected ids, for example [2, 5] becomes
     * {"selected_catalogs":[2,5]}, and nothing reads the response.
     */
    fun setSelectedCatalogs(selectedProfile: com.pelmetor.tvapp.models.Profile, selectedCatalogs: List<Int>) {

        val apiRequest = CCRequest(CCRequest.RequestType.PATCH,
                "${baseURL}profiles/${selectedProfile.id}/", null)
        apiRequest.headers = headers
        apiRequest.jsonParams = serializer.toJson(mapOf("selected_catalogs" to selectedCatalogs))

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Sent on the IO dispatcher; unlike iterablePlanSelected this report wraps the event together
     * with the device block.
     */
    suspend fun iterableTriedToWatch(workId: String) = withContext(Dispatchers.IO) {

        val iterableDevice = iterableDevice()

        val iterableParams = iterableParams()
        iterableParams["work_id"] = workId

        val iterableEvent = iterableEvent(iterableParams, "mobile_tried_to_watch", addUserId = true, addEmail = true)

        // Example shape:
        // {"device":{"device_id":...},"event":{"event":"mobile_tried_to_watch","extras":{...},"user_id":...,"email":...}}.
        iterableReport("{${iterableDevice}${iterableEvent}}")
    }

    suspend fun iterablePlanSelected(planId: String) = withContext(Dispatchers.IO) {

        val iterableParams = iterableParams()
        iterableParams["plan_id"] = planId

        val iterableEvent = iterableEvent(iterableParams, "mobile_plan_selected", addUserId = true, addEmail = true)

        // Sends the event object alone, with no device block around it.
        iterableReport(iterableEvent)
    }

    /**
     * The device part of an Iterable report: its "device" member, then the key its event follows
     * under, so that "{" + iterableDevice() + iterableEvent(...) + "}" is one JSON object.
     */
    private fun iterableDevice(): String {
        val device = mapOf(
            "device_id" to preferenceHelper.deviceUUID,
            "device_name" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceName,
            "device_type" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceType,
            "app_version" to com.pelmetor.tvapp.helpers.DeviceHelper.appVersion
        )
        // The trailing "event": key is left open for the caller to append the event object and
        // close the braces.
        return "\"device\":${serializer.toJson(device)},\"event\":"
    }

    /**
     * The extras every Iterable event carries; callers add their own keys.
     */
    private fun iterableParams(): MutableMap<String, Any?> = mutableMapOf(
        "platform" to com.pelmetor.tvapp.helpers.DeviceHelper.deviceType,
        "app_version" to com.pelmetor.tvapp.helpers.DeviceHelper.appVersion,
        "profile_id" to com.pelmetor.tvapp.models.User.shared?.selectedProfile?.id
    )

    /**
     * One Iterable event as a JSON object, in the form of iterableTriedToWatchReport's: its name
     * under "event" and params under "extras", plus the shared user's id and email when asked for
     * and a user is set. Null values are left out.
     */
    private fun iterableEvent(params: Map<String, Any?>, eventName: String, addUserId: Boolean = false, addEmail: Boolean = false): String {
        // Extras are nested under "extras", so a caller key such as work_id cannot collide with
        // event, user_id or email.
        val event = mutableMapOf<String, Any?>("event" to eventName, "extras" to params)
        val user = com.pelmetor.tvapp.models.User.shared
        // With no shared user both flags are ignored and the event carries no user fields.
        if (addUserId && user != null) event["user_id"] = user.id
        if (addEmail && user != null) event["email"] = user.email
        return serializer.toJson(event)
    }

    /**
     * The string is sent as the raw JSON body without checks, so callers must pass complete JSON,
     * and no handler reads the reply.
     */
    internal suspend fun iterableReport(params: String) {

        val apiRequest = CCRequest(CCRequest.RequestType.POST, "${baseURL}iterable/", null)
        apiRequest.headers = headers
        apiRequest.jsonParams = params

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getLikeForWork(workId: String) = suspendCancellableCoroutine<Int> {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}content/likes/?work_id=${workId}", LikeForWorkResponseHandler(it, workId))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    suspend fun getServiceFilters(): ServiceFilters = suspendCancellableCoroutine {

        val apiRequest = CCRequest(CCRequest.RequestType.GET,
                "${baseURL}content/service-filters/", ServiceFiltersResponseHandler(it))
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }

    /**
     * Posts a vote for the work by the current account and profile, and the handler resumes with
     * an Int.
     */
    suspend fun updateLike(workId: String, voteType: Int) = suspendCancellableCoroutine<Int> {

        val user = com.pelmetor.tvapp.models.User.shared
        // With no user or no selected profile the like is still built, with profile id 0 and a
        // fallback account id.
        val profileId = user?.selectedProfile?.id ?: 0
        val accountId = user?.id ?: ""

        // The backend gets the work id as a number; an id that is not numeric, such as "abc", is
        // sent as 0.
        val like = com.pelmetor.tvapp.models.Like(workId.toIntOrNull() ?: 0, profileId, accountId, voteType)

        val apiRequest = CCRequest(CCRequest.RequestType.POST,
                "${baseURL}content/likes/", UpdateLikeCallback(it, workId))
        apiRequest.jsonParams = serializer.toJson(like)
        apiRequest.headers = headers

        NetworkManager.makeRequest(apiRequest)
    }
}
