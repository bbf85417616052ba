/*
 * Base fragment for the TV screens that share a top navigation menu. It binds the menu buttons,
 * marks the button for the current screen, and opens another activity when D-pad focus rests on a
 * button for selectDelay milliseconds. getViews must run before setViews and the other menu
 * methods, because they read the lateinit buttons it assigns. setViews installs a focus listener
 * that posts the delayed opens on mHandler, and a focus change or certain D-pad keys in onKeyDown
 * clear those posts. On the Browse screen, the subscriptions button opens a service filters
 * overlay, and a badge shows how many catalogs are selected.
 */
package com.pelmetor.tvapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.pelmetor.tvapp.activities.CategoriesActivity
import com.pelmetor.tvapp.activities.CategoryActivity
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.activities.MoreActivity
import com.pelmetor.tvapp.activities.SearchActivity
import com.pelmetor.tvapp.activities.WatchlistActivity
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.fragments.browse.BrowseFragment
import com.pelmetor.tvapp.fragments.categories.CategoriesFragment
import com.pelmetor.tvapp.fragments.category.CategoryFragment
import com.pelmetor.tvapp.fragments.more.MoreFragment
import com.pelmetor.tvapp.fragments.search.SearchFragment
import com.pelmetor.tvapp.fragments.serviceFilters.ServiceFiltersFragment
import com.pelmetor.tvapp.fragments.watchlist.WatchlistFragment
import com.pelmetor.tvapp.helpers.ScreenFocusHelper
import com.pelmetor.tvapp.models.ServiceFilters
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Subclasses are checked with "is" throughout to pick the menu button that stands for the current
 * screen, so a new screen type gets no button until it is added to those checks.
 */
open class PelmeTorFragment: Fragment(), PelmeTorActivity.FragmentOnBackInterface {
    // Variables
    internal var lastCatalogList: List<Int>? = null
    /**
     * Becomes true once getViews has assigned bBrowse, so callers can tell whether the lateinit
     * menu buttons are safe to read.
     */
    fun isMenuInitialised() = ::bBrowse.isInitialized

    // Data Injection
    private val applicationContainer by inject<ApplicationContainer>()


    // FindViewByIds // Menu
    private lateinit var llInclude: RelativeLayout
    lateinit var bBrowse: Button
    lateinit var bMovies: Button
    lateinit var bTvShows: Button
    lateinit var bSearch: Button
    lateinit var bCategories: Button
    lateinit var bWatchlist: Button
    lateinit var bMore: Button
    private lateinit var rlSubscriptions: RelativeLayout
    lateinit var bSubscriptions: Button
    internal lateinit var tvSubscriptions: TextView
    private var vTransparentOverlay: View? = null




    fun currentFocus(): View? {
        return activity?.currentFocus
    }
    /**
     * Must be called with the fragment's root view before setViews, onKeyDown or any focus
     * handling, since those read the lateinit fields set here.
     */
    open fun getViews(view: View) {
        llInclude = view.findViewById(R.id.include)
        bBrowse = llInclude.findViewById(R.id.bBrowse)
        bMovies = llInclude.findViewById(R.id.bMovies)
        bTvShows = llInclude.findViewById(R.id.bTvShows)
        bSearch = llInclude.findViewById(R.id.bSearch)
        bCategories = llInclude.findViewById(R.id.bCategories)
        bWatchlist = llInclude.findViewById(R.id.bWatchlist)
        bMore = llInclude.findViewById(R.id.bMore)
        rlSubscriptions = llInclude.findViewById(R.id.rlSubscriptions)
        bSubscriptions = llInclude.findViewById(R.id.bSubscriptions)
        tvSubscriptions = llInclude.findViewById(R.id.tvSubscriptions)
        // The subscriptions section is shown only inside MainActivity. Elsewhere, pressing left on
        // bBrowse keeps focus on bBrowse, because its left neighbour is set to itself.
        if (activity !is MainActivity) {
            rlSubscriptions.visibility = View.INVISIBLE
            bBrowse.nextFocusLeftId = bBrowse.id
        } else {
            rlSubscriptions.visibility = View.VISIBLE
            bBrowse.nextFocusLeftId = bSubscriptions.id
        }
        vTransparentOverlay = view.findViewById(R.id.vTransparentOverlay)

    }
    override fun onResume() {
        super.onResume()
        setFocus()
        // The smart cast to BrowseFragment exposes serviceFilters, so the subscriptions badge is
        // refreshed each time Browse resumes.
        if (this is BrowseFragment) updateFilteredServices(serviceFilters)
    }

    /**
     * Only the default BOTH filter logs "Home" here, since openMovies and openTvShows log their
     * own page names. The event is sent before the early returns below, so it is logged even when
     * no navigation follows.
     */
    private fun openBrowse(filterBy: MainActivity.BrowseFilter = MainActivity.BrowseFilter.BOTH) {
        if (filterBy == MainActivity.BrowseFilter.BOTH)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                NetworkHelperF.eventPageViewed("Home")
            }
        val openedFromBrowse = arguments?.getString("menu") == "browse"
        // Returns without action when MainActivity already shows the requested filter, or when the
        // host is CategoryActivity and the category was opened from Browse.
        if (activity is MainActivity && filterBy == (activity as MainActivity).filterBy) {
            return
        }
        else if (activity is CategoryActivity && openedFromBrowse) return
        (activity as PelmeTorActivity).savedFocus = getSaveFocusButton()
        val myIntent = Intent(activity, MainActivity::class.java)
        myIntent.putExtra("filterBy", filterBy.name)
        myIntent.putExtra("menuLoad", true)
        // NEW_TASK together with CLEAR_TASK replaces the whole task with a fresh MainActivity that
        // reads filterBy from the extras. Other menu targets only use CLEAR_TOP.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(myIntent)
    }
    /**
     * openBrowse may return early without navigating, but the "Movies" event is still logged
     * afterwards. The same holds for openTvShows.
     */
    private fun openMovies() {
        openBrowse(MainActivity.BrowseFilter.MOVIES)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventPageViewed("Movies")
        }
    }
    private fun openTvShows() {
        openBrowse(MainActivity.BrowseFilter.TV_SHOWS)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventPageViewed("TV-Shows")
        }
    }

    private fun openSearch() {
        if (activity !is SearchActivity) {
            (activity as PelmeTorActivity).savedFocus = getSaveFocusButton()
            val myIntent = Intent(activity, SearchActivity::class.java)
            myIntent.putExtra("menuLoad", true)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(myIntent)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                NetworkHelperF.eventPageViewed("Search")
            }
        }
    }
    private fun openCategories() {
        val openedFromBrowse = arguments?.getString("menu") == "browse"
        // A CategoryFragment reached from the Categories menu does not navigate here. One reached
        // from Browse (menu argument "browse") does open CategoriesActivity.
        if (activity !is CategoriesActivity && (activity !is CategoryActivity || openedFromBrowse)) {
            (activity as PelmeTorActivity).savedFocus = getSaveFocusButton()
            val myIntent = Intent(activity, CategoriesActivity::class.java)
            myIntent.putExtra("menuLoad", true)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(myIntent)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                NetworkHelperF.eventPageViewed("Categories")
            }
        }
    }
    private fun openWatchlist() {
        if (activity !is WatchlistActivity) {
            (activity as PelmeTorActivity).savedFocus = getSaveFocusButton()
            val myIntent = Intent(activity, WatchlistActivity::class.java)
            myIntent.putExtra("menuLoad", true)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(myIntent)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                NetworkHelperF.eventPageViewed("Watchlist")
            }
        }
    }
    fun openMore() {
        if (activity !is MoreActivity) {
            (activity as PelmeTorActivity).savedFocus = getSaveFocusButton()
            val myIntent = Intent(activity, MoreActivity::class.java)
            myIntent.putExtra("menuLoad", true)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(myIntent)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                NetworkHelperF.eventPageViewed("Settings")
            }
        }
    }

    /**
     * The !! dereferences require User.shared and its selectedProfile to be set before the overlay
     * is opened.
     */
    private fun openSubscriptions(filters: ServiceFilters) {
        lastCatalogList = User.shared!!.selectedProfile!!.selectedCatalogs.toList()
        // The callback restores the screen: it reloads the profile in the background, clears the
        // overlay tint, re-enables focus and moves focus to the button for MainActivity's current
        // filter. Its coroutine compares catalogs only after reloadSelectedProfile returns.
        val serviceFiltersFragment = ServiceFiltersFragment(filters) {
            if (context != null && isAdded) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    NetworkHelper.reloadSelectedProfile()
                    // Browse reloads only when the catalog list differs from the copy taken before
                    // the overlay opened. The badge update is then moved back onto the main
                    // thread.
                    if (lastCatalogList != null && lastCatalogList != User.shared!!.selectedProfile!!.selectedCatalogs && this@PelmeTorFragment is BrowseFragment) {
                        this@PelmeTorFragment.startLoad()
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            this@PelmeTorFragment.updateFilteredServices(this@PelmeTorFragment.serviceFilters)
                        }
                    }
                }
                vTransparentOverlay?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                ScreenFocusHelper.enableFocus(view, screenFocusHelper)
                // This cast assumes the host is MainActivity. The subscriptions button is only
                // visible there and only opens this overlay from a BrowseFragment.
                when((activity as MainActivity).filterBy) {
                    MainActivity.BrowseFilter.MOVIES -> bMovies.requestFocus()
                    MainActivity.BrowseFilter.TV_SHOWS -> bTvShows.requestFocus()
                    MainActivity.BrowseFilter.BOTH -> {
                        bBrowse.requestFocus()
                    }
                }
            }
            ScreenFocusHelper.enableFocus(view, screenFocusHelper, false)
        }
        NetworkHelperF.sendEvent("user_opened_service_filters")
        // Focus on the underlying screen is disabled and the screen is darkened before the overlay
        // is added. The callback above undoes both.
        ScreenFocusHelper.disableFocus(view, screenFocusHelper)
        vTransparentOverlay?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.very_dark_transparent))

        // Adding to the back stack lets a back press pop the overlay, while the fragment
        // underneath stays in place.
        requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .add(R.id.main_browse_fragment, serviceFiltersFragment)
                .addToBackStack(null)
                .commit()
    }

    /**
     * Retries every 500 ms on a new Timer thread while catalogs are empty or the view is missing,
     * as long as the fragment is added. Only a BrowseFragment reschedules itself.
     */
    fun updateFilteredServices(serviceFilters: ServiceFilters) {
        // The view check comes first because viewLifecycleOwner, used below, throws when the
        // fragment has no view.
        if (serviceFilters.allCatalogs.isEmpty() || view == null) {
            if (isAdded) {
                // Each retry creates a new Timer, and run() executes on that timer's thread. Only
                // the final UI update is posted to the main thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        if (this@PelmeTorFragment is BrowseFragment) {
                            updateFilteredServices(this@PelmeTorFragment.serviceFilters)
                        }
                    }
                }, 500)
            }
            return
        }
        // Example: selected catalogs [3, 7] show a visible badge reading "2". [-1] shows a visible
        // badge reading "All". An empty list hides the badge.
        val enabledFilterCount = serviceFilters.selectedCatalogs.size

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (enabledFilterCount == 0){
                tvSubscriptions.visibility = View.GONE
            } else {
                tvSubscriptions.visibility = View.VISIBLE
            }
            if (serviceFilters.selectedCatalogs.toList() == listOf(-1) || serviceFilters.selectedCatalogs.isEmpty()) {
                tvSubscriptions.text = "All"
            } else {
                tvSubscriptions.text = enabledFilterCount.toString()
            }
        }
    }
    /**
     * Returns the menu button that stands for the current screen, or null for a screen type not
     * listed. Navigation stores it as savedFocus, and checkExit and the focus listener send focus
     * back to it.
     */
    private fun getSaveFocusButton(): View? {

        val openedFromBrowse = arguments?.getString("menu") == "browse"
        if (this !is BrowseFragment && (this !is CategoryFragment || !openedFromBrowse)) {
            if (this is SearchFragment) {
                return bSearch
            } else if (this is CategoriesFragment || this is CategoryFragment) {
                return bCategories
            } else if (this is WatchlistFragment) {
                return bWatchlist
            } else if (this is MoreFragment) {
                return bMore
            }
            else return null
        } else {
            // A category opened from Browse is hosted by CategoryActivity, which counts as Home.
            return when((activity as? MainActivity)?.filterBy ?: MainActivity.BrowseFilter.BOTH) {
                MainActivity.BrowseFilter.MOVIES -> bMovies
                MainActivity.BrowseFilter.TV_SHOWS -> bTvShows
                MainActivity.BrowseFilter.BOTH -> {
                    bBrowse
                }
            }
        }
    }
    /**
     * Main-looper handler holding the delayed menu opens. Every clear uses
     * removeCallbacksAndMessages(null), which drops all pending posts at once.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())
    open fun setViews() {
        // The tree observer of bSearch reports focus changes across the window it is attached to,
        // so this listener sees focus moving anywhere on the screen, not just within the menu.
        val vto = bSearch.viewTreeObserver
        vto?.addOnGlobalFocusChangeListener(object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                // focus changed
                checkSelectedButton(newFocus)
                lastChange = System.currentTimeMillis()
                if (newFocus != null) {
                    // When focus leaves the menu for content, a hideMenu call is scheduled one
                    // second later, but only if the previous focus was a child of llInclude and
                    // the hideMenu flag is set.
                    if (newFocus.parent != llInclude && !viewIsMenu(newFocus)) {
                        if (oldFocus?.parent == llInclude && newFocus.parent != llInclude && hideMenu)
                            viewLifecycleOwner.lifecycleScope.launch {
                                delay(1000)
                                hideMenu()
                            }
                    } else {
                        showMenu()
                        // Focus arriving from outside the menu is redirected to the current
                        // screen's button, so entering the menu never lands on and opens another
                        // screen. The requestFocus call triggers this listener again, with a menu
                        // button as oldFocus.
                        if (!viewIsMenu(oldFocus) && newFocus != getSaveFocusButton()) {
                            getSaveFocusButton()?.requestFocus()
                            return
                        }
                    }
                }
                // Any real focus change cancels the open pending for the previous button. Only a
                // button that keeps focus for selectDelay ms opens its screen.
                if (newFocus != oldFocus) mHandler.removeCallbacksAndMessages(
                    null
                )
                if (newFocus === bBrowse) {
                    // Each post re-checks, when it runs, that the same button still has focus and
                    // the fragment is still attached. Landing on the current screen's own button
                    // does nothing, because each open method returns early when its activity is
                    // already shown.
                    mHandler.postDelayed({ if (currentFocus() == bBrowse && context != null && isAdded) openBrowse() }, selectDelay)
                } else if (newFocus === bMovies) {
                    mHandler.postDelayed({ if (currentFocus() == bMovies && context != null && isAdded) openMovies() }, selectDelay)
                } else if (newFocus === bTvShows) {
                    mHandler.postDelayed({ if (currentFocus() == bTvShows && context != null && isAdded) openTvShows() }, selectDelay)
                } else if (newFocus === bSearch) {
                    mHandler.postDelayed({ if (currentFocus() == bSearch && context != null && isAdded) openSearch() }, selectDelay)
                } else if (newFocus === bCategories) {
                    mHandler.postDelayed({ if (currentFocus() == bCategories && context != null && isAdded) openCategories() }, selectDelay)
                } else if (newFocus === bWatchlist) {
                    mHandler.postDelayed({ if (currentFocus() == bWatchlist && context != null && isAdded) openWatchlist() }, selectDelay)
                } else if (newFocus === bMore) {
                    mHandler.postDelayed({ if (currentFocus() == bMore && context != null && isAdded) openMore() }, selectDelay)
                } else if (newFocus === bSubscriptions) {
                    // The subscriptions overlay opens only from a BrowseFragment, since the smart
                    // cast supplies its serviceFilters.
                    mHandler.postDelayed({ if (currentFocus() == bSubscriptions && context != null && isAdded && this@PelmeTorFragment is BrowseFragment) openSubscriptions(this@PelmeTorFragment.serviceFilters) }, selectDelay)
                }
                fromBack = false
            }
        })

        (requireActivity() as PelmeTorActivity).savedFocus?.requestFocus()
    }

    /**
     * Unlike viewIsMenu, this also counts bSubscriptions as a menu button.
     */
    private fun focusIsMenu(view: View?): Boolean {
        return (view == bBrowse || view == bMovies || view == bTvShows || view == bSearch || view == bCategories || view == bWatchlist || view == bMore || view == bSubscriptions)
    }
    /**
     * While focus is on the menu, all buttons get the plain background. When focus moves to
     * content, only the current screen's button is greyed, so it stays marked.
     */
    fun checkSelectedButton(newFocus: View?) {
        if (focusIsMenu(newFocus)) {
            bBrowse.setBackgroundResource(R.drawable.menu_button)
            bMovies.setBackgroundResource(R.drawable.menu_button)
            bTvShows.setBackgroundResource(R.drawable.menu_button)
            bSearch.setBackgroundResource(R.drawable.menu_button)
            bCategories.setBackgroundResource(R.drawable.menu_button)
            bWatchlist.setBackgroundResource(R.drawable.menu_button)
            bMore.setBackgroundResource(R.drawable.menu_button)
            bSubscriptions.setBackgroundResource(R.drawable.menu_button)
        } else if (activity != null) {
            val focusedButton: Button?
            if (this is BrowseFragment) {
                focusedButton = when((activity as MainActivity).filterBy) {
                    MainActivity.BrowseFilter.MOVIES -> bMovies
                    MainActivity.BrowseFilter.TV_SHOWS -> bTvShows
                    MainActivity.BrowseFilter.BOTH -> bBrowse
                }
                } else if (this is SearchFragment) {
                focusedButton = bSearch
            } else if (this is CategoriesFragment || this is CategoryFragment && this.arguments?.getString("menu") != "browse") {
                focusedButton = bCategories
            } else if (this is CategoryFragment) {
                focusedButton = when((activity as? MainActivity)?.filterBy ?: MainActivity.BrowseFilter.BOTH) {
                    MainActivity.BrowseFilter.MOVIES -> bMovies
                    MainActivity.BrowseFilter.TV_SHOWS -> bTvShows
                    MainActivity.BrowseFilter.BOTH -> bBrowse
                }
            } else if (this is WatchlistFragment) {
                focusedButton = bWatchlist
            } else if (this is MoreFragment) {
                focusedButton = bMore
            } else
                focusedButton = null
            focusedButton?.setBackgroundResource(R.drawable.menu_button_grey)
        }

    }

    fun viewIsMenu(view: View?): Boolean {
        return view == bBrowse || view == bMovies || view == bTvShows || view == bSearch || view == bCategories || view == bMore || view == bWatchlist
    }

    /**
     * Hook called by setFocus when no view in the activity has focus. The default does nothing.
     */
    open fun setDefaultFocus() {

    }

    fun showMenu() {
        llInclude.visibility = View.VISIBLE
    }

    /////////////////////////////////////////////////////////////////////////////// Back Function ////////////////////////////////////////////////////////////////////////////
    var fromBack = false
    override fun onBack(): Boolean {
        fromBack = true
        return true
    }

    /**
     * Moves focus onto the current screen's button and returns false, or returns true if it is
     * already there. Example: on Search with a result focused, the first call focuses bSearch and
     * returns false, and the next call returns true.
     */
    override fun checkExit(): Boolean {
        if (currentFocus() == getSaveFocusButton()){
            return true
        }
        getSaveFocusButton()?.requestFocus()
        return false
    }
    ///////////////////////////////////////////////////////////////////////////////////// focus on button if set hide menu 1000 ms after ////////////////////////////////////////////////////////////

    private var lastChange: Long = 0
    /**
     * Milliseconds focus must stay on a menu button before its screen opens.
     */
    val selectDelay: Long = 300
    var firstGet = true
    /**
     * Passed to ScreenFocusHelper to disable and re-enable focus around the service filters
     * overlay.
     */
    val screenFocusHelper = ScreenFocusHelper()

    override fun onStart() {
        super.onStart()

        if (hideMenu) {
            // Tied to the view lifecycle, so the pending call is cancelled if the view is
            // destroyed within the second.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(1000)
                hideMenu()
            }
        }
    }

    fun hideMenu() {

    }

    /**
     * The root view is focusable in touch mode only while setDefaultFocus runs, then the flag is
     * cleared again.
     */
    fun setFocus() {
        view?.isFocusableInTouchMode = true
        if (activity?.currentFocus == null) setDefaultFocus()
        view?.isFocusableInTouchMode = false
    }
    /**
     * Flag that gates the delayed hideMenu calls in onStart and in the focus listener. It shares
     * its name with the hideMenu function.
     */
    var hideMenu = true


    /**
     * Clears any pending menu open when a D-pad key will move focus away from the current button.
     * a && b || c groups as (a && b) || c.
     */
    fun onKeyDown(keyCode: Int) {
        currentFocus()
        // Left is not in this list because, outside MainActivity, getViews makes left on bBrowse
        // stay on bBrowse.
        if (currentFocus() == bBrowse && rlSubscriptions.visibility == View.INVISIBLE || currentFocus() == bSubscriptions) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mHandler.removeCallbacksAndMessages(
                    null
                )
                return
            }
        } else if (currentFocus() == bBrowse && rlSubscriptions.visibility == View.VISIBLE || currentFocus() == bMovies || currentFocus() == bTvShows || currentFocus() == bSearch || currentFocus() == bWatchlist || currentFocus() == bCategories) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mHandler.removeCallbacksAndMessages(
                    null
                )
                return
            }
        } else if (currentFocus() == bMore && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            mHandler.removeCallbacksAndMessages(
                null
            )
        }
    }
    /**
     * No call to super is made, so the fragment's view state and child fragments are not written
     * to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Skips the default state saving
    }
}
