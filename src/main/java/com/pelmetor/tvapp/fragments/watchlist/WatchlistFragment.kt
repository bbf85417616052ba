/*
 * Shows the user's watchlist as a six-column grid and opens the landing screen of the chosen work.
 * onCreateView binds the views and sets focus. onStart always calls getWatchlist, and onResume
 * calls it again when the container's reloadWatchlist flag is set. getWatchlist shows the loading
 * layout, fetches works on the IO dispatcher, then refills watchList on the main thread before
 * loadWorks builds or refreshes the adapter. The adapter holds the same watchList object, so its
 * contents change only on the main thread and are followed by a notify. Picking an item calls
 * openWork, which sends events in the background and starts the movie or show activity.
 */
package com.pelmetor.tvapp.fragments.watchlist

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.PelmeTorFragment
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class WatchlistFragment : PelmeTorFragment() {

    /**
     * Set in onPause from the selected profile and passed to getWatchlist; stays 0 until the
     * fragment has paused with a profile selected.
     */
    private var lastProfileId = 0

    private lateinit var rvWatchlist: VerticalGridView

    private val applicationContainer: ApplicationContainer by inject()

    lateinit var llContent: LinearLayout

    lateinit var llLoading: LinearLayout

    /**
     * Shared by reference with WatchlistAdapter, so it is cleared and refilled, never replaced, to
     * keep the adapter showing current items.
     */
    internal var watchList = mutableListOf<WorkV2>()

    companion object {
        private const val TAG = "BrowseFragment"
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(R.layout.fragment_watchlist, null)

        getViews(mainView)
        setViews()

        setFocus()

        return mainView
    }

    override fun onStart() {
        super.onStart()

        // The list reloads every time the fragment starts.
        getWatchlist(lastProfileId)

        // Runs in the view lifecycle scope, so it is cancelled if the view is destroyed before the
        // one second passes.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1_000)
            hideMenu()
        }
    }

    override fun setDefaultFocus() {
        // When the activity set menuLoad, that flag and firstGet are reset and focus goes to
        // bWatchlist; otherwise the grid takes focus.
        if ((activity as PelmeTorActivity).menuLoad) {
            (activity as PelmeTorActivity).menuLoad = false
            firstGet = false
            bWatchlist.requestFocus()
        } else {
            rvWatchlist.requestFocus()
        }
    }

    override fun onPause() {
        super.onPause()
        if (User.shared?.selectedProfile != null) {
            // Remembers the profile active on leaving.
            lastProfileId = User.shared!!.selectedProfile!!.id
        }
    }

    override fun onResume() {
        super.onResume()

        if (applicationContainer.reloadWatchlist) {
            getWatchlist(lastProfileId)
        }
        // Cleared whether or not it was set, so one request causes at most one reload here.
        applicationContainer.reloadWatchlist = false
    }

    override fun getViews(view: View) {
        super.getViews(view)

        rvWatchlist = view.findViewById(R.id.rvWatchlist)
        llContent = view.findViewById(R.id.llContent)
        llLoading = view.findViewById(R.id.llLoading)
    }

    override fun setViews() {
        super.setViews()

        this.hideMenu = false

        // Moving up from the first grid item leads to the watchlist button
        bSearch.viewTreeObserver?.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (oldFocus != null && newFocus != null) {
                // The global listener fires for focus changes anywhere in that view tree, so only
                // moves onto a direct child of rvWatchlist are handled.
                if (newFocus.parent == rvWatchlist) {
                    val layoutManager = rvWatchlist.layoutManager
                    // Only the item at position 0 gets bWatchlist as its up target; with six
                    // columns, items 1 to 5 of the top row are not changed here.
                    if ((layoutManager as RecyclerView.LayoutManager).focusedChild != null && layoutManager.getPosition(layoutManager.focusedChild!!) == 0) {
                        newFocus.nextFocusUpId = bWatchlist.id
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    private fun getWatchlist(profileId: Int) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            llLoading.visibility = View.VISIBLE
            llContent.visibility = View.GONE
        }
        // Empties the grid at once so old items are not shown while the new fetch runs.
        if (watchList.size > 0) {
            watchList.clear()
        }
        if (rvWatchlist.adapter != null) {
            rvWatchlist.adapter!!.notifyDataSetChanged()
        }

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The result is a separate list, copied into watchList only after switching back to
            // the main thread.
            val watchlist = NetworkHelper.getWorksForWatchlist()

            withContext(Dispatchers.Main) {
                // The adapter is built on this same list object, so it is refilled here on the
                // main thread, right before loadWorks notifies the grid.
                watchList.clear()
                watchList.addAll(watchlist)

                loadWorks()

                // Focus is placed only on the first load, after the items exist.
                if (firstGet) {

                    setDefaultFocus()
                    firstGet = false

                }

                withContext(Dispatchers.Main) {
                    llLoading.visibility = View.GONE
                    llContent.visibility = View.VISIBLE
                }
            }
        }
    }

    internal suspend fun loadWorks() {

        withContext(Dispatchers.Main) {

            // Six columns, the same count passed to the adapter below.
            rvWatchlist.setNumColumns(6)

            // The first load builds the adapter and preloads posters; later loads only notify it,
            // since it already reads watchList.
            if (rvWatchlist.adapter == null) {

                rvWatchlist.adapter = WatchlistAdapter(
                    requireContext(),
                    watchList,
                    6,
                    bWatchlist,
                    requireView()
                ) {
                    // The click callback's item is unwrapped with !!, so a null item throws here.
                    openWork(it!!)
                }

                rvWatchlist.nextFocusUpId = bWatchlist.id

                // loadWorks waits for the preload, so the loading layout stays visible until it
                // finishes.
                withContext(Dispatchers.IO) {
                    GlidePreloadHelper.preloadPosters(requireContext(), watchList)
                }


            } else {

                (rvWatchlist.adapter as WatchlistAdapter).notifyDataSetChanged()
            }
        }
    }

    private fun openWork(work: WorkV2) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Each event runs in its own IO coroutine and does not hold up starting the activity.
            NetworkHelperF.eventSelectWork("Watchlist", null, "${work.id}")
        }

        // Only "movie" and "show" open a screen; for any other type nothing starts, but both
        // events are still sent.
        when (work.type) {

            "movie" -> {
                val intent = Intent(requireContext(), MovieLandingActivity::class.java)
                // The work travels as a JSON string made by getSerializer, with the caller's ident
                // from CommonHelper.
                intent.putExtra("work", getSerializer(requireContext()).toJson(work))
                intent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
                startActivity(intent)
            }
            "show" -> {
                val intent = Intent(requireContext(), ShowLandingActivity::class.java)
                intent.putExtra("work", getSerializer(requireContext()).toJson(work))
                intent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
                startActivity(intent)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventPageViewed(
                work.type.replaceFirstChar { it.titlecase() },
                "${work.id}"
            )
        }
    }
}
