/*
 * Holds app-wide data fetched from the network (catalogs, streaming services, tag categories,
 * feature status and required filters) and lets screens read it. loadAppData runs each fetch in
 * turn under a mutex, and each fetch skips its request while its field is already filled, so only
 * cleared or never-loaded data is requested. clearAppData empties most of these fields and starts
 * a fresh load on an IO coroutine. Catalog lookups, the AVOD flag and tag category copies all read
 * this shared state.
 */
package com.pelmetor.tvapp.data.repository

import android.app.Activity
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.PelmeTorApplication
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.helpers.UUIDHelper
import com.pelmetor.tvapp.models.Catalog
import com.pelmetor.tvapp.models.Features
import com.pelmetor.tvapp.models.RequiredFilters
import com.pelmetor.tvapp.models.StreamingService
import com.pelmetor.tvapp.models.TagCategory
import com.pelmetor.tvapp.network.NetworkHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val TAG="Application"
class ApplicationContainer (
    val application: PelmeTorApplication,
    private val serializer: Gson,
    private val uuidHelper: UUIDHelper
){
    var reloadWatchlist=false
    var requiredFilters: RequiredFilters? = null
    /**
     * Starts at 1, so getAVOD reports true until getFeatures reads a flag.
     */
    private var AVOD=1
    /**
     * Empty means features are not loaded yet: getFeatures fetches only while this is empty, and
     * clearAppData resets it to force a refetch.
     */
    var status: String=""
    var statusMessage: String=""
    var statusHeader: String=""
    var wasInBackground=true
    // Cleared and refilled on IO threads while screens read them, so reads never see a list
    // mid-change.
    var streamingServices: MutableList<StreamingService> = CopyOnWriteArrayList()
    var catalogs: MutableList<Catalog> = CopyOnWriteArrayList()
    var tagCategories: MutableList<TagCategory> = CopyOnWriteArrayList()
    // One load at a time, so two loads that both find a list empty don't both fill it.
    private val loading = Mutex()
    val activeActivity: Activity? get() {
        return application.activeActivity
    }

    /**
     * Steps run in sequence, and an exception from any fetch ends the load and leaves the later
     * steps undone, while withLock still releases the mutex.
     */
    suspend fun loadAppData() = loading.withLock {
        getCatalogs()
        getStreamingServices()
        getTagCategories()
        getFeatures()
        updateRequiredFilters()
    }

    fun clearAppData(){
        catalogs.clear()
        streamingServices.clear()
        status = ""

        tagCategories.clear()
        requiredFilters=null
        // The new load waits on the mutex if another load is still running.
        CoroutineScope(Dispatchers.IO).launch {
            loadAppData()
        }

    }

    fun getAVOD(): Boolean { return AVOD == 1 }
    private suspend fun getCatalogs(){
        // A filled list means an earlier load succeeded, so no request is made.
        if(!catalogs.isNullOrEmpty()) return
        val fetchedCatalogs = NetworkHelper.getCatalogs()
        catalogs.addAll(fetchedCatalogs)
        val imgUrls = catalogs.map { it.serviceLinkingPageImageUrl }
        // Warm the image cache for the service linking pages in the background
        CoroutineScope(Dispatchers.IO).launch {
            GlidePreloadHelper.preloadCatalogServiceImages(application, imgUrls)
        }
    }

    private suspend fun getStreamingServices() {
        if(streamingServices.isNullOrEmpty()) {
            val fetchedStreamingServices = NetworkHelper.getStreamingServices()
            streamingServices.addAll(fetchedStreamingServices)
        }
    }

    suspend fun getFeatures(callback:((Features?)->Unit)?=null) {
        // When features are already loaded, the callback gets null rather than the earlier
        // Features.
        if(status.isNotEmpty()) callback?.invoke(null)
        else {
            val features = NetworkHelper.getFeatures()
            Log.i(TAG,features.toString())
            status = features.status
            statusHeader = features.header
            statusMessage = features.message
            // Any numeric flag value is truncated to Int, so 0.0 becomes 0 and getAVOD then
            // returns false; a missing flag keeps 1.
            AVOD = (features.flags.getOrDefault("AVOD", 1) as Number).toInt()
            Log.i(TAG,status)
            Log.i(TAG,AVOD.toString())
            callback?.invoke(features)
        }
    }

    private suspend fun getTagCategories() {
        if(tagCategories.isNullOrEmpty()) {
            val tCats = NetworkHelper.getTagCategories()
            // The list is cleared before adding so the fetched items are its only contents.
            tagCategories.clear()
            tagCategories.addAll(tCats)
        }
    }

    // Returns a deep copy of the tag categories via a JSON round trip
    fun getTagCategoryList(): List<TagCategory> {
        // The round trip gives callers a copy they can change without altering the shared list.
        val json=serializer.toJson(tagCategories)
        val itemType = object : TypeToken<List<TagCategory>>() {}.type
        return serializer.fromJson(json,itemType)
    }

    fun getCatalog(catalogId: String): Catalog? {
        // Matches on slug; the first match wins, and null is returned when none match.
        val index=catalogs.indexOfFirst {
            it.slug==catalogId
        }
        return if (index > -1) catalogs[index] else null

    }

    val sessionUUID: String get() {
        return uuidHelper.sessionID
    }
    suspend fun updateRequiredFilters(){
        // The fetch runs on the IO dispatcher and only while no filters are held, so later calls
        // reuse the first result.
        withContext(Dispatchers.IO) {
            if (this@ApplicationContainer.requiredFilters == null) {
                this@ApplicationContainer.requiredFilters = NetworkHelper.getRequiredFilters()
            }
        }
    }
}
