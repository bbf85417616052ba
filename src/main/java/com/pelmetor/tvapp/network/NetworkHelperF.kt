/*
 * Builds and sends analytics events. Each public method creates a POST CCRequest against an event
 * path, stamps it with shared device and session fields through addDefaultParams, appends its own
 * fields and passes the request to NetworkManager.makeRequest. Most paths hang off the
 * environment's analytics URL, which is read fresh on each call, while experiment exposures use a
 * separate fixed base. The object reads its session id, device id and JSON serializer through Koin
 * injection, so those bindings must exist before the first event is sent. Default fields are
 * always added to the list before event fields.
 */
package com.pelmetor.tvapp.network

import android.os.Build
import com.google.gson.Gson
import com.pelmetor.tvapp.data.environment.EnvironmentProvider
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.helpers.DeviceHelper
import com.pelmetor.tvapp.helpers.PreferenceHelper
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.models.WorkV2
import java.util.Locale
import kotlin.Pair
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object NetworkHelperF : KoinComponent {

    /**
     * The getter runs on every access, so a switched environment takes effect on the next event.
     * Paths are appended with no separator, so analyticsUrl has to end with one.
     */
    private val baseURL: String
        get() =
            EnvironmentProvider.getEnvironment().analyticsUrl

    private val userTestURL = "https://events.example/user_test/"
    /**
     * Resolved lazily by Koin on first use. Its sessionUUID is sent as iid on every event and, for
     * ad events, also as session_id.
     */
    private val applicationContainer: ApplicationContainer by inject()

    private val preferencesHelper: PreferenceHelper by inject()

    private val serializer: Gson by inject()

    /**
     * userId is added as aid after the defaults, so when User.shared is also set the request
     * carries two aid entries. A null userId is still added.
     */
    fun eventLogin(userId: String?) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}user_logged_in")
        addDefaultParams(request)
        request.params.add(Pair("aid", userId))
        NetworkManager.makeRequest(request)
    }

    fun eventLogout() {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}user_logged_out")
        addDefaultParams(request)
        NetworkManager.makeRequest(request)
    }

    fun eventAdFailure() {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}ad_failure")
        addDefaultParams(request)
        NetworkManager.makeRequest(request)
    }

    /**
     * Location labels for the location argument of eventSelectWork; they are sent verbatim as the
     * parameter value.
     */
    const val EVENT_SELECT_LOCATION_KEY_SEARCH = "Search"
    const val EVENT_SELECT_LOCATION_KEY_WATCHLIST = "Watchlist"
    const val EVENT_SELECT_LOCATION_KEY_MOVIE_MORE_LIKE = "More Like This"
    const val EVENT_SELECT_LOCATION_KEY_SHOW_MORE_LIKE = "Show Mow Like"
    const val EVENT_SELECT_LOCATION_KEY_BROWSE = "Browse"
    const val EVENT_SELECT_LOCATION_KEY_MOVIES = "Movies"
    const val EVENT_SELECT_LOCATION_KEY_TV_SHOWS = "TV-Shows"
    const val EVENT_SELECT_LOCATION_KEY_CATEGORY = "Category"

    /**
     * category is sent only when non-null; location and workId are always sent.
     */
    fun eventSelectWork(location: String, category: String?, workId: String) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}work_selected")
        addDefaultParams(request)
        request.params.add(Pair("location", location))
        category?.apply {
            request.params.add(Pair("category", this))
        }
        request.params.add(Pair("work_id", workId))
        NetworkManager.makeRequest(request)
    }

    /**
     * With a show, work describes the episode: its id goes out as work_show_id and the show title
     * as work_show_name. A missing episode makes both number fields the text "null", because
     * toString on a null Int? gives that string. Without a show, only work_id and work_name are
     * sent.
     */
    fun eventStartWork(work: WorkV2, show: ShowV2? = null, episode: ShowV2.Season.Episode? = null) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}work_started")
        addDefaultParams(request)
        if (show != null) {
            request.params.add(Pair("work_name", work.title))
            request.params.add(Pair("work_show_id", work.id.toString()))
            request.params.add(Pair("work_show_name", show.title))
            request.params.add(Pair("work_show_slug", work.slug))
            request.params.add(Pair("work_season_number", episode?.seasonNumber.toString()))
            request.params.add(Pair("work_episode_number", episode?.episodeNumber.toString()))
        } else {
            request.params.add(Pair("work_id", work.id.toString()))
            request.params.add(Pair("work_name", work.title))
        }

        NetworkManager.makeRequest(request)
    }

    /**
     * Posts to the same work_started path as the no-show branch of eventStartWork, with the same
     * two fields.
     */
    fun eventStartMovie(work: MovieV2) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}work_started")
        addDefaultParams(request)
        request.params.add(Pair("work_id", work.id.toString()))
        request.params.add(Pair("work_name", work.title))
        NetworkManager.makeRequest(request)
    }

    fun eventUserSearch(term: String) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}search")
        addDefaultParams(request)
        request.params.add(Pair("term", term))
        NetworkManager.makeRequest(request)
    }

    // track all search interactions
    fun eventUserInteractedSearch(action: UserInteractedSearchAction,
                                  searchSessionId: String,
                                  query: String? = null,
                                  totalResults: Int? = null,
                                  selectedIndex: Int? = null) {
        // Each optional argument is added only when non-null, so an event with only action and
        // session id carries just those plus the defaults. totalResults and selectedIndex are
        // added as Int values, not strings.
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}user_interacted_search")
        addDefaultParams(request)
        request.params.add(Pair("action", action.value))
        request.params.add(Pair("search_session_id", searchSessionId))
        query?.apply {
            request.params.add(Pair("query", this))
        }
        totalResults?.apply {
            request.params.add(Pair("total_results", this))
        }
        selectedIndex?.apply {
            request.params.add(Pair("selected_index", this))
        }
        NetworkManager.makeRequest(request)
    }

    fun eventUserInteractedTags(action: String, tagType: String, location: String) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}user_interacted_tags")
        addDefaultParams(request)
        request.params.add(Pair("action", action))
        request.params.add(Pair("tag_Type", tagType))
        request.params.add(Pair("location", location))
        NetworkManager.makeRequest(request)
    }

    fun eventUserTest(testName: String, variation: String) {
        // The test name is lowercased with the root locale to build the path, so "HomeRow" becomes
        // homerow_exposures under the user test base. variation is the only extra field.
        val request = CCRequest(CCRequest.RequestType.POST, "${userTestURL}${testName.lowercase(Locale.ROOT)}_exposures")
        addDefaultParams(request)
        request.params.add(Pair("variation", variation))
        NetworkManager.makeRequest(request)
    }

    fun eventLoginError(response: CCResponse) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}androidtv_login_errors")
        addDefaultParams(request)
        // The failed response's code, raw body text and status message are copied as they are.
        request.params.add(Pair("code", response.responseCode))
        request.params.add(Pair("body", response.stringResponse))
        request.params.add(Pair("status", response.responseMessage))
        NetworkManager.makeRequest(request)
    }

    fun eventPageViewed(page: String, workId: String? = null) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}page_viewed_tv")
        addDefaultParams(request)
        request.params.add(Pair("page", page))
        workId?.apply {
            request.params.add(Pair("work_id", this))
        }
        NetworkManager.makeRequest(request)
    }

    fun eventAudioSync(workId: String, syncValue: Long) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}android_tv_audio_sync_set")
        addDefaultParams(request)
        request.params.add(Pair("work_id", workId))
        request.params.add(Pair("sync_value", syncValue))
        // sync_ms is derived as syncValue times 36, so a sync value of 5 is sent as 180 alongside
        // the raw 5.
        request.params.add(Pair("sync_ms", syncValue * 36))
        NetworkManager.makeRequest(request)
    }

    fun sendEvent(eventString: String, data: MutableMap<String, Any>? = null) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}${eventString}")
        addDefaultParams(request)
        // The defaults are built into request.params first and then copied into data, overwriting
        // any caller keys with the same names, such as platform or rid.
        for (param in request.params) {
            data?.put(param.first, param.second!!)
        }
        data?.apply {
            // The merged map is serialized with the injected Gson into jsonParams. When data is
            // null, nothing is set and the event carries only the default fields as parameters.
            request.jsonParams = serializer.toJson(this)
        }

        NetworkManager.makeRequest(request)
    }

    fun sendAdEvent(workId: Long, serviceId: Long, location: Long, type: String, error: String?, slug: String?) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}client_ad_event")
        addDefaultParams(request)
        // The session id is sent here as session_id in addition to the iid default. workId,
        // serviceId and location stay Long values, and slug is renamed service_slug.
        request.params.add(Pair("session_id", applicationContainer.sessionUUID))
        request.params.add(Pair("work_id", workId))
        request.params.add(Pair("service_id", serviceId))
        request.params.add(Pair("location", location))
        request.params.add(Pair("type", type))
        error?.apply { request.params.add(Pair("error", this)) }
        slug?.apply { request.params.add(Pair("service_slug", this)) }
        NetworkManager.makeRequest(request)
    }

    fun sendStreamFeedbackEvent(response: StreamFeedbackResponse,
                                answer: String,
                                streamId: String,
                                workId: Int,
                                currentTime: Double,
                                wasInAdBreak: Boolean) {
        val request = CCRequest(CCRequest.RequestType.POST, "${baseURL}stream_feedback")
        addDefaultParams(request)
        // Unlike most events, every field after this one is converted to text first: workId goes
        // out under catalog_item_id, currentTime 12.5 becomes "12.5" and wasInAdBreak true becomes
        // "true".
        request.params.add(Pair("response", response.value))
        // Survey response
        request.params.add(Pair("survey_response", answer))
        // stream id
        request.params.add(Pair("stream_id", streamId))
        // work id
        request.params.add(Pair("catalog_item_id", workId.toString()))
        // Current Time
        request.params.add(Pair("current_time", currentTime.toString()))
        // was current time in an adbreak
        request.params.add(Pair("was_in_adbreak", wasInAdBreak.toString()))

        NetworkManager.makeRequest(request)
    }

    /**
     * Runs before any event-specific field is added. Platform, OS name and device family are
     * lowercased with the root locale, so their casing does not depend on the device language.
     * os_version is the SDK level as text, such as "30". rid is the stored device id, and aid is
     * added only while User.shared is non-null.
     */
    private fun addDefaultParams(request: CCRequest) {
        request.params.add(Pair("platform", DeviceHelper.deviceType.lowercase(Locale.ROOT)))
        request.params.add(Pair("build_version", DeviceHelper.appVersion))
        request.params.add(Pair("os_name", DeviceHelper.osName.lowercase(Locale.ROOT)))
        request.params.add(Pair("device_family", DeviceHelper.deviceName.lowercase(Locale.ROOT)))
        request.params.add(Pair("os_version", Build.VERSION.SDK_INT.toString()))
        request.params.add(Pair("rid", preferencesHelper.deviceUUID))
        request.params.add(Pair("iid", applicationContainer.sessionUUID))
        User.shared?.apply {
            request.params.add(Pair("aid", id))
        }
    }
}
