/*
 * Drives the browse screen of a TV app: a rotating hero banner carousel above vertically stacked
 * category rows, each row a horizontal list of works. startLoad resets state, shows loading
 * placeholders and starts two network loads on IO, hero banners and category rows, each guarded by
 * its own loading flag and ending in checkDoneLoading, which swaps placeholders for content on
 * Main. A global focus listener reads each focus move from the view ancestry and keeps the header
 * visible or hidden, the on-screen column of each row, and the last banner position. A
 * self-rescheduling Runnable on the main Handler advances the carousel, faster when it lacks
 * focus.
 */
package com.pelmetor.tvapp.fragments.browse

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorFragment
import com.pelmetor.tvapp.activities.CategoryActivity
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import com.pelmetor.tvapp.customUI.SnappingLinearLayoutManager
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.models.Category
import com.pelmetor.tvapp.models.CategoryV2
import com.pelmetor.tvapp.models.ClientConfig
import com.pelmetor.tvapp.models.HeroBanner
import com.pelmetor.tvapp.models.ServiceFilters
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.relex.circleindicator.CircleIndicator2

class BrowseFragment : PelmeTorFragment() {
    /**
     * True while focus is inside the banner list; it lengthens the carousel interval and makes
     * each automatic advance carry focus with it.
     */
    var carouselSelected: Boolean = false
    private lateinit var ivBackground: ImageView
    private lateinit var rlHeroHeader: LinearLayout
    private lateinit var rvHeroBanners: RecyclerView
    internal lateinit var ivBanner: ImageView
    private lateinit var rvIndicator: CircleIndicator2
    internal lateinit var rvCategories: RecyclerView
    private lateinit var flCategories: FrameLayout
    private lateinit var rlTitleView: RelativeLayout
    private lateinit var flRecyclerFocusUp: FrameLayout
    private lateinit var llLoadingHero: LinearLayout
    private lateinit var llLoadingCategories: LinearLayout
    private var config: ClientConfig.Config? = null
    /**
     * Handed to HeroBannerAdapter when the adapter is built, so it is only cleared and refilled in
     * place, on Main, never reassigned.
     */
    private val heroBanners = ArrayList<HeroBanner>()
    /**
     * Profile id saved in onPause; 0 means no pause has recorded one yet, which onResume treats as
     * no change.
     */
    private var lastProfileId = 0
    /**
     * Catalog ids last used to fetch rows; getCategories refetches only when the current selection
     * differs from this list.
     */
    private var lastSelectedCatalogs = listOf<Int>(-2)
    var serviceFilters = ServiceFilters()
    var categoryList: List<CategoryV2> = emptyList()
    /**
     * Chooses between the hero carousel and the plain title header in updateBanner and in the
     * focus listener's show/hide logic.
     */
    private var heroBanner = true
    /**
     * Re-entry guards: a load already running makes a second call to the same loader return at
     * once; getHeroBanner and getBanner share the banner one.
     */
    private var loadingBanner = false
    private var loadingCategories = false
    /**
     * Set once a loader finishes; checkDoneLoading reveals only the sections whose flag is true.
     */
    private var loadedBanner = false
    private var loadedCategories = false
    /**
     * Adapter position of the last focused or auto-scrolled banner, used to restore focus when the
     * carousel is entered again.
     */
    private var lastHeroPosition = 0
    /**
     * Column of the last focused tile counted from the first fully visible tile of its row; e.g.
     * first visible 4 and focused 6 give 2.
     */
    private var lastSelectedColumn = 0
    /**
     * First fully visible tile position per category row, indexed by the row's adapter position;
     * getCategories resizes it to one entry more than the row count.
     */
    private var lastFirstPosition = mutableListOf(0)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")

        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View =
            inflater.inflate(R.layout.fragment_browse, null)
        getViews(view)
        setViews()
        setFocus()

        return view
    }

    override fun onStart() {
        super.onStart()

        // With no saved focus to restore, the screen loads from scratch; otherwise the content
        // already shown is kept.
        if ((activity as MainActivity).savedFocus == null) {
            // load information
            startLoad()
        }

        // Paired with stopCarousel in onStop, so the auto-advance runs only while the fragment is
        // started.
        startCarousel()
    }

    override fun onStop() {
        super.onStop()

        stopCarousel()
    }

    override fun setDefaultFocus() {
        super.setDefaultFocus()
        // Focus lands on the header button matching the active browse filter.
        when ((activity as MainActivity).filterBy) {
            MainActivity.BrowseFilter.BOTH -> bBrowse.requestFocus()
            MainActivity.BrowseFilter.TV_SHOWS -> bTvShows.requestFocus()
            MainActivity.BrowseFilter.MOVIES -> bMovies.requestFocus()
        }

    }

    /**
     * Resets the loading flags, clears rows and banners and starts both loads; the guards in the
     * loaders make repeated calls while a load runs a no-op for that part.
     */
    fun startLoad(){
        loadedCategories = false
        loadingBanner = false
        loadingCategories = false
        categoryList = emptyList()
        // The rows were just emptied, so getCategories fetches them again even for the same
        // catalogs.
        lastSelectedCatalogs = listOf(-2)
        // View changes run on Main, where the banner list bound to its adapter is emptied too; the
        // network loads below run on IO.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            heroBanners.clear()

            if (rvCategories.adapter != null) {
                (rvCategories.adapter as CategoryListAdapter).updateValues(
                    categoryList
                )
            }
            rvHeroBanners.adapter?.notifyDataSetChanged()

            // Show loading
            llLoadingHero.visibility = View.VISIBLE
            flCategories.visibility = View.GONE

            llLoadingCategories.visibility = View.VISIBLE
            rlHeroHeader.visibility = View.GONE

        }
        // Picks hero or plain header and starts the matching banner load on IO.
        updateBanner()
        // Rows load in their own coroutine, so they can finish before or after the banners.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            getCategories()
        }

    }


    /**
     * Runs on Main because it touches views; whichever loader finishes second is the one that
     * reveals both sections.
     */
    private suspend fun checkDoneLoading(){
        withContext(Dispatchers.Main) {
            if (loadedBanner) {
                llLoadingHero.visibility = View.GONE
                rlHeroHeader.visibility = View.VISIBLE
            }

            if (loadedCategories) {
                llLoadingCategories.visibility = View.GONE
                flCategories.visibility = View.VISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Recorded here so onResume can tell whether the profile was switched while this screen
        // was hidden.
        User.shared?.selectedProfile?.let { lastProfileId = it.id }
    }

    override fun onResume() {
        super.onResume()

        User.shared?.selectedProfile?.let {
            // A different profile than the one seen at pause means the rows and banners belong to
            // another profile, so everything is reloaded.
            if (lastProfileId != 0 && lastProfileId != it.id) {
                startLoad()
            }
        }
    }

    override fun getViews(view: View) {
        super.getViews(view)

        ivBackground = view.findViewById(R.id.ivBackground)
        rlHeroHeader = view.findViewById(R.id.rlHeroHeader)
        rvHeroBanners = view.findViewById(R.id.rvHeroBanners)
        ivBanner = view.findViewById(R.id.ivBanner)
        rvIndicator = view.findViewById(R.id.recyclerViewIndicator)
        rvCategories = view.findViewById(R.id.rvCategories)
        flCategories = view.findViewById(R.id.flCategories)
        rlTitleView = view.findViewById(R.id.rlHeader)
        flRecyclerFocusUp = view.findViewById(R.id.flRecyclerFocusUp)
        llLoadingHero = view.findViewById(R.id.llLoadingHero)
        llLoadingCategories = view.findViewById(R.id.llLoadingCategories)
    }

    override fun setViews() {
        super.setViews()
        // Keeps the top menu shown on this screen.
        hideMenu = false

        flRecyclerFocusUp.visibility = View.GONE

        // One listener on the whole view tree sees every focus change, so all row, banner and
        // header transitions are handled here from the old and new focus ancestry.
        rvCategories.viewTreeObserver.addOnGlobalFocusChangeListener(object : ViewTreeObserver.OnGlobalFocusChangeListener{
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {

                // Guards against no-op callbacks; requestFocus at the end also fires this listener
                // again with the new pair.
                if (oldFocus == newFocus)
                    return

                var onFocusObject : View? = null

                // Show/hide the recycler's parent if we are inside the recycler view or not
                if (oldFocus != null && newFocus != null) {

                    val oldFocusParents = getParents(oldFocus)
                    val newFocusParents = getParents(newFocus)

                    // Ancestry index 0 is the direct parent; a tile in a row has its works list at
                    // 0, the row item view at 1 and rvCategories at 2.
                    val isFromRvCategories = oldFocusParents[2] == rvCategories

                    val isToRvCategories = newFocusParents[2] == rvCategories

                    // A banner tile sits directly inside rvHeroBanners, so only index 0 is
                    // checked.
                    val isFromHeroBanner = oldFocusParents[0] == rvHeroBanners

                    val isToHeroBanner = newFocusParents[0] == rvHeroBanners



                    if (isToHeroBanner){


                        // Point focus-up to the active filter button when a banner is focused
                        val focusedBanner =  (rvHeroBanners.layoutManager as SnappingLinearLayoutManager).focusedChild
                        if (focusedBanner != null){

                            newFocus.nextFocusUpId = when((activity as MainActivity).filterBy) {
                                MainActivity.BrowseFilter.BOTH -> bBrowse.id
                                MainActivity.BrowseFilter.TV_SHOWS -> bTvShows.id
                                MainActivity.BrowseFilter.MOVIES -> bMovies.id
                            }

                        }

                    }


                    if (isFromRvCategories){
                        val categoryCount = (oldFocusParents[2] as RecyclerView).adapter!!.itemCount
                        var categoryPosition: Int = RecyclerView.NO_POSITION
                        // Finds which row the old tile belonged to by matching its row item view
                        // against the laid-out row holders; rows without a holder give null and
                        // never match.
                        for(rowPosition in (0..categoryCount)){
                            val categoryViewHolder = (oldFocusParents[2] as RecyclerView).findViewHolderForAdapterPosition(
                                rowPosition)
                            val view = categoryViewHolder?.itemView
                            if(view == oldFocusParents[1]) {
                                categoryPosition = rowPosition
                            }
                        }
                        // Saves the column and the row's scroll offset as focus leaves the tile,
                        // so the next move can reuse them.
                        val workCount = (oldFocusParents[0] as RecyclerView).adapter!!.itemCount
                        for(workId in (0..workCount)) {



                            val layoutManager = ((oldFocusParents[0] as RecyclerView).layoutManager as SnappingLinearLayoutManager)
                            var firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                            lastSelectedColumn = (((oldFocusParents[0] as RecyclerView).layoutManager
                                    as SnappingLinearLayoutManager).getPosition(oldFocus)) - firstPosition
                            // Each category row keeps its own scroll offset, indexed by the row's
                            // adapter position found above.
                            // NO_POSITION when the row has no holder yet (adapter updates pending).
                            if (categoryPosition >= 0) lastFirstPosition[categoryPosition] = firstPosition
                        }
                    }

                    // Set the visibility of the header
                    if (!isFromRvCategories && isToRvCategories){
                        // Entering the rows from outside hides the header and shows the focus-up
                        // strip above the rows; leaving the rows reverses it.
                        flRecyclerFocusUp.visibility = View.VISIBLE
                        if (heroBanner)
                            rlHeroHeader.visibility = View.GONE
                        else
                            rlTitleView.visibility = View.GONE
                    } else if (isFromRvCategories && !isToRvCategories) {
                        flRecyclerFocusUp.visibility = View.GONE
                        if (heroBanner) {
                            rlHeroHeader.visibility = View.VISIBLE
                            // When leaving the rows upward, focus is moved to the banner unless
                            // fromBack is set.
                            if (!fromBack) {
                                onFocusObject = rvHeroBanners
                            }
                        } else
                            rlTitleView.visibility = View.VISIBLE
                    } else if (isFromRvCategories) {
                        // Focus moved within the rows: the focused category is scrolled into view
                        // first, then the tile within the row is chosen.
                        val layoutManager = rvCategories.layoutManager as SnappingLinearLayoutManager
                        val currentCategory =
                            layoutManager.focusedChild?.let { layoutManager.getPosition(it) }
                        if (currentCategory != null) {
                            // scroll to the focused category
                            layoutManager.smoothScrollToPosition(
                                rvCategories,
                                RecyclerView.State(),
                                currentCategory,
                            )

                            // Set the position of the current selected work
                            val fromParentOfCategory =
                                oldFocusParents[0].id == R.id.rvWorks
                            val toParentOfCategory =
                                newFocusParents[0].id == R.id.rvWorks
                            if (fromParentOfCategory && toParentOfCategory) {
                                val currentRecyclerView =
                                    newFocusParents[0] as RecyclerView
                                val currentLayoutManager =
                                    currentRecyclerView.layoutManager as SnappingLinearLayoutManager


                                // Moving to a different row keeps the screen column: with column 2
                                // and the new row's saved first position 5, tile 7 gets focus and
                                // the row scrolls back to 5.
                                if (oldFocusParents[0] != newFocusParents[0]) {
                                    val newWork =
                                        currentRecyclerView.findViewHolderForAdapterPosition(
                                            lastFirstPosition[currentCategory] + lastSelectedColumn)?.itemView

                                    currentLayoutManager.smoothScrollToPosition(
                                        currentRecyclerView,
                                        RecyclerView.State(),
                                        lastFirstPosition[currentCategory],
                                    )
                                    // If that tile is not laid out yet, focus is retried after 100
                                    // ms, once the scroll has had time to bind it.
                                    if (newWork != null) {
                                        onFocusObject = newWork
                                    } else {
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            currentRecyclerView.findViewHolderForAdapterPosition(
                                                lastFirstPosition[currentCategory] + lastSelectedColumn)?.itemView?.requestFocus()
                                        }, 100)
                                    }
                                } else {
                                    // Same row: the adapter position of the now focused tile
                                    // decides whether the row must shift by one.
                                    val selectedWork =
                                        layoutManager.getPosition(currentLayoutManager.focusedChild!!)
                                    // Column 0 is treated as the left edge and 6 as the right
                                    // edge; e.g. first 3, old focus at 3 (column 0), new focus at
                                    // 2, so the row scrolls to 2.
                                    if (lastSelectedColumn == 0 && selectedWork < lastFirstPosition[currentCategory]
                                    ) {
                                        currentLayoutManager.smoothScrollToPosition(
                                            currentRecyclerView,
                                            RecyclerView.State(),
                                            lastFirstPosition[currentCategory] - 1,
                                        )
                                    } else if (lastSelectedColumn == 6 && selectedWork >= lastFirstPosition[currentCategory] + 6
                                    ) {
                                        currentLayoutManager.smoothScrollToPosition(
                                            currentRecyclerView,
                                            RecyclerView.State(),
                                            lastFirstPosition[currentCategory] + 1,
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // From the banners down into the rows: rows go back to the top and focus goes
                    // to the saved column of the first row's visible tiles.
                    if(isFromHeroBanner && isToRvCategories){
                        val layoutManager = rvCategories.layoutManager as SnappingLinearLayoutManager
                        var lastAvailableViewHolder = rvCategories.findViewHolderForAdapterPosition(0)
                        layoutManager.smoothScrollToPosition(rvCategories, RecyclerView.State(),0)

                        val currentRecyclerView =
                             newFocusParents[0] as RecyclerView
                        val plm =
                            currentRecyclerView.layoutManager as SnappingLinearLayoutManager
                        val position = plm.findFirstCompletelyVisibleItemPosition()
                        // e.g. saved column 2 and first fully visible tile 0 target tile 2; the
                        // target may be null if not laid out.
                        val poss = lastSelectedColumn + position
                        onFocusObject = currentRecyclerView.findViewHolderForAdapterPosition(poss)?.itemView
                        // Null when the target tile is not laid out yet.
                        val listPosition = onFocusObject?.let { plm.getPosition(it) }
                        // The first row is scrolled to its own saved offset, lastFirstPosition[0].
                        plm.smoothScrollToPosition(
                            currentRecyclerView,
                            RecyclerView.State(),
                            lastFirstPosition[0],
                        )
                    }

                    // If is in the hero banner recycler save the position
                    if (isFromHeroBanner) {
                        // Remembers which banner had focus so returning to the carousel lands on
                        // it again.
                        val currentLayoutManager =
                            rvHeroBanners.layoutManager as SnappingLinearLayoutManager
                        val selectedBanner = currentLayoutManager.focusedChild?.let {
                            lastHeroPosition = currentLayoutManager.getPosition(
                                it
                            )
                        }

                    }


                    // On focus of HeroBanner
                    if (isToHeroBanner && !isFromHeroBanner) {
                        // Entering the carousel focuses the saved banner instead of whichever tile
                        // the system picked; this assignment replaces any target set above, even
                        // with null.
                        val currentLayoutManager = rvHeroBanners.layoutManager as SnappingLinearLayoutManager

                        onFocusObject = rvHeroBanners.findViewHolderForAdapterPosition(
                            lastHeroPosition,
                        )?.itemView

                        currentLayoutManager.smoothScrollToPosition(
                            rvHeroBanners,
                            RecyclerView.State(),
                            lastHeroPosition,
                        )

                        // Restart so the pending advance uses the 10 s interval while a banner is
                        // focused.
                        carouselSelected = true
                        restartCarousel()
                    } else if (!isToHeroBanner && isFromHeroBanner){

                        // Leaving the carousel restarts it at the 5 s interval.
                        carouselSelected = false
                        restartCarousel()
                    }
                }

                // Only the last target chosen above is focused, so later branches win over earlier
                // ones.
                onFocusObject?.requestFocus()

            }
        })

        // Up from the banner list goes to the button of the active filter.
        when ((activity as MainActivity).filterBy) {
            MainActivity.BrowseFilter.BOTH -> rvHeroBanners.nextFocusUpId =
                bBrowse.id

            MainActivity.BrowseFilter.TV_SHOWS -> rvHeroBanners.nextFocusUpId =
                bTvShows.id

            MainActivity.BrowseFilter.MOVIES -> rvHeroBanners.nextFocusUpId =
                bMovies.id

        }



    }

    /**
     * Returns ancestors nearest first, climbing until a parent is not a View; the focus listener
     * indexes into this list by depth.
     */
    private fun getParents(view: View) : List<View> {
        var parentList = mutableListOf<View>()

        (view.parent as? View)?.let {
            parentList.add(it)
            parentList.addAll(getParents(it))
        }

        return parentList
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    private suspend fun getHeroBanner(focus: Boolean = true) {
        // Returns if a banner load of either kind is running.
        if (loadingBanner)
            return

        loadingBanner = true
        loadedBanner = false



        // Fetched on the calling IO coroutine; the local shadows the field until the qualified
        // name is used below.
        val heroBanners = NetworkHelper.getHeroBanners(requireActivity())


        // The field list is refilled in place rather than replaced, since it was handed to
        // HeroBannerAdapter; on Main, together with the adapter's update.
        withContext(Dispatchers.Main) {
            this@BrowseFragment.heroBanners.clear()
            this@BrowseFragment.heroBanners.addAll(heroBanners)
            loadHeroBanner()
        }

        // Flags are set after the Main block, so checkDoneLoading sees the banners already bound.
        loadingBanner = false


        loadedBanner = true
        checkDoneLoading()


    }

    private suspend fun getBanner() {

        // Shares loadingBanner with getHeroBanner, so the two banner loaders never overlap.
        if (loadingBanner)
            return

        loadingBanner = true
        loadedBanner = false


        // The config is kept in a field because loadBanner reads it from there.
        config = NetworkHelper.getConfig(requireActivity()).config

        // loadBanner only launches its work, so the flags below are set without waiting for that
        // work to finish.
        loadBanner()

        loadingBanner = false
        loadedBanner = true
        checkDoneLoading()

    }


    private suspend fun getCategories() {

        if (loadingCategories)
            return

        loadingCategories = true
        loadedCategories = false



        // Fetched on every call, even when the rows end up unchanged.
        serviceFilters = NetworkHelper.getServiceFilters()


        // Rows are refetched only for a changed catalog selection; startLoad forces a refetch by
        // setting an impossible previous value.
        if (lastSelectedCatalogs != serviceFilters.selectedCatalogs.toList()) {
            lastSelectedCatalogs = serviceFilters.selectedCatalogs.toList()

            categoryList = NetworkHelper.getCategoriesV2(requireActivity(), serviceFilters.selectedCatalogs.toList())




            // A zero offset entry for each fetched category row, in place of the old rows' ones,
            // on Main where the focus listener reads them.
            withContext(Dispatchers.Main) {
                // Cleared in place so the field keeps the list object passed to
                // CategoryListAdapter; 3 categories give 4 zero entries, indexes 0 through 3.
                lastFirstPosition.clear()
                for(i in (0..categoryList.size)){
                    lastFirstPosition.add(i, 0)
                }
            }

            // Builds the adapter on first load, otherwise feeds it the new rows.
            initAdapter()
        }


        loadingCategories = false
        loadedCategories = true
        checkDoneLoading()

    }

    private suspend fun loadHeroBanner() {

        // The adapter and snap helper are set up once; later loads only notify the existing
        // adapter of the refilled list.
        if (rvHeroBanners.adapter == null) {
            rvHeroBanners.setItemViewCacheSize(0)
            val recycledViewPool: RecyclerView.RecycledViewPool = rvHeroBanners.getRecycledViewPool()
            recycledViewPool.setMaxRecycledViews(1, 0) // "0" means max size is 0 which means the adapter's items are not reused/recycled

            // Clicking a banner opens its work; null banners are ignored.
            val heroAdapter = HeroBannerAdapter(
                requireContext(),
                heroBanners,
            ) { banner: HeroBanner? ->
                if (banner != null) {
                    openWork(banner)
                }
            }

            withContext(Dispatchers.Main) {

                rvHeroBanners.adapter = heroAdapter
                val rvWidth = Resources.getSystem().displayMetrics.widthPixels
                // PagerSnapHelper makes each fling stop on one banner, and the indicator follows
                // that helper's snapped position.
                val helper = PagerSnapHelper()
                helper.attachToRecyclerView(rvHeroBanners)
                rvIndicator.attachToRecyclerView(rvHeroBanners, helper)
            }
        } else {
            // Redraws the adapter after the banner list was refilled.
            withContext(Dispatchers.Main) {
                rvHeroBanners.adapter?.notifyDataSetChanged()
            }
        }

    }

    private fun loadBanner( ) {

        val cfg = config

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {

            loadBanner(cfg)
        }
    }


    private suspend fun initAdapter() {

        withContext(Dispatchers.Main) {

            // First load creates the adapter with the current offset list and column value; later
            // loads only replace its rows.
            if (rvCategories.adapter == null) {

                // Callbacks route work clicks to openWork and category header clicks to
                // openCategory.
                val categoryAdapter = CategoryListAdapter(
                    requireContext(),
                    lastFirstPosition,
                    lastSelectedColumn,
                    requireView(),
                    categoryList,
                    { work: CategoryV2.CategoryWork? ->
                        if (work != null) {
                            openWork(work)
                        }
                    },
                    { category: CategoryV2 ->
                        openCategory(category)
                    }
                )

                withContext(Dispatchers.Main) {
                    setCategoryAdapter(categoryAdapter)
                }

            } else {
                (rvCategories.adapter as CategoryListAdapter).updateValues(
                    categoryList,
                )
            }

            // Posters are preloaded off the main thread after the rows are bound.
            withContext(Dispatchers.IO) {
                preloadBrowsePosters()
            }
        }

    }



    private fun openCategory(category: CategoryV2) {


        // Opens the full category screen; the extras identify the category and mark that it came
        // from browse.
        val intent =  Intent(requireContext(), CategoryActivity::class.java)
        intent.putExtra("category_name", category.name)
        intent.putExtra("category_slug", category.slug)
        intent.putExtra("menu","browse")
        intent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
        startActivity(intent)

    }

    private fun openWork(heroBanner: HeroBanner) {

        // Track the selection



        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Reports the selection labelled by the active filter, on IO so the click is not held
            // up.
            NetworkHelperF.eventSelectWork(
                when ((activity as MainActivity).filterBy) {
                    MainActivity.BrowseFilter.BOTH -> "Browse"
                    MainActivity.BrowseFilter.TV_SHOWS -> "TV-Shows"
                    MainActivity.BrowseFilter.MOVIES -> "Movies"
                },
                null,
                heroBanner.meta.id.toString()
            )
        }

        var newIntent: Intent? = null
        // Only "movie" and "show" items open a landing screen; any other type leaves the intent
        // null, so nothing starts though the event is still sent.
        if (heroBanner.meta.itemType == "movie" ) {

            newIntent = Intent(requireContext(), MovieLandingActivity::class.java)

        } else if (heroBanner.meta.itemType == "show") {
            newIntent = Intent(requireContext(), ShowLandingActivity::class.java)
        }




        newIntent?.putExtra("work_id", heroBanner.meta.id.toString())

        newIntent?.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
        // CLEAR_TOP removes activities above an existing instance of the landing screen in the
        // task instead of stacking another.
        newIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        newIntent?.let { startActivity(it) }

    }

    /**
     * Reports the selection, opens the landing screen matching the work type, then reports the
     * page view; category defaults to null.
     */
    private fun openWork(work: CategoryV2.CategoryWork, category: Category? = null) {


        // Track the selection
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            reportWorkSelected(category, work)
        }



        // Both branches pass the same extras, including the row's category slug, and differ only
        // in the target activity.
        if (work.type == "movie"
        ) {
            val newIntent = Intent(requireContext(), MovieLandingActivity::class.java)
            newIntent.putExtra("work_id", work.id.toString())
            newIntent.putExtra("category_slug", work.catSlug)
            newIntent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(newIntent)
        } else if (work.type == "show") {
            val newIntent = Intent(requireContext(), ShowLandingActivity::class.java)
            newIntent.putExtra("work_id", work.id.toString())
            newIntent.putExtra("category_slug", work.catSlug)
            newIntent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(newIntent)
        }

        // Launched after startActivity, in its own coroutine, so the report runs independently of
        // the landing screen.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            reportWorkPageViewed(work)
        }

    }

    private fun updateBanner() {

        // heroBanner selects which header and which banner loader are used.
        if(heroBanner) {
            showHeroBanner()
        }else {
            hideHeroBanner()
        }

    }

    private fun showHeroBanner() {

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            rlTitleView.visibility = View.GONE
            rlHeroHeader.visibility = View.VISIBLE
        }


        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            getHeroBanner(false)
        }



        // With the carousel shown, Down from every header button, and Up from the rows, lead to
        // the banner list.
        this.bSearch.nextFocusDownId = R.id.rvHeroBanners
        this.bBrowse.nextFocusDownId = R.id.rvHeroBanners
        this.bMovies.nextFocusDownId = R.id.rvHeroBanners
        this.bTvShows.nextFocusDownId = R.id.rvHeroBanners
        this.bWatchlist.nextFocusDownId = R.id.rvHeroBanners
        this.bMore.nextFocusDownId = R.id.rvHeroBanners
        this.bSubscriptions.nextFocusDownId = R.id.rvHeroBanners
        this.rvCategories.nextFocusUpId = R.id.rvHeroBanners

    }



    private fun hideHeroBanner() {

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            rlTitleView.visibility = View.VISIBLE
            rlHeroHeader.visibility = View.GONE
        }

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            getBanner()
        }

        // With the plain header, Down from the header buttons and Up from the rows go to
        // bWatchNow.
        this.bSearch.nextFocusDownId = R.id.bWatchNow
        this.bBrowse.nextFocusDownId = R.id.bWatchNow
        this.bMovies.nextFocusDownId = R.id.bWatchNow
        this.bTvShows.nextFocusDownId = R.id.bWatchNow
        this.bWatchlist.nextFocusDownId = R.id.bWatchNow
        this.bMore.nextFocusDownId = R.id.bWatchNow
        this.bSubscriptions.nextFocusDownId = R.id.rvHeroBanners
        this.rvCategories.nextFocusUpId = R.id.bWatchNow

    }

    //region <- Hero Carousel ->

    val carouselHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Advances the carousel one banner and reposts itself, so it keeps running until stopCarousel
     * removes it.
     */
    private val carouselRunner: Runnable =
        Runnable {

            val currentIndex: Int =
                (rvHeroBanners.layoutManager as LinearLayoutManager)
                    .findFirstCompletelyVisibleItemPosition()
            // Wraps after the last banner: with 4 banners, index 3 scrolls to 0; with no fully
            // visible banner the index is -1 and the scroll also goes to 0.
            val scroll = if (currentIndex == heroBanners.size - 1) 0 else currentIndex + 1

            val currentLayoutManager = rvHeroBanners.layoutManager as SnappingLinearLayoutManager
            currentLayoutManager.smoothScrollToPosition(
                rvHeroBanners,
                RecyclerView.State(),
                scroll,
            )


            // While the carousel holds focus, focus follows the advance; after a wrap to 0 it is
            // requested 500 ms later, giving the long scroll back time to finish.
            if (carouselSelected) {
                if (scroll == 0)
                // When wrapping back to the first banner, refocus after a delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        rvHeroBanners
                            .findViewHolderForAdapterPosition(scroll)?.itemView?.requestFocus()
                    }, 500)
                else
                    rvHeroBanners
                        .findViewHolderForAdapterPosition(scroll)?.itemView?.requestFocus()
            }


            lastHeroPosition = scroll
            // The next run is scheduled with the interval for the current focus state.
            carouselHandler.postDelayed(carouselRunner, carouselTimer())
        }

    /**
     * 10 s while a banner is focused, 5 s otherwise.
     */
    fun carouselTimer(): Long = if (carouselSelected) 10_000 else 5_000

    /**
     * Removing first ensures only one chain of runs is queued after the restart.
     */
    fun restartCarousel() {
        stopCarousel()
        startCarousel()
    }

    private fun startCarousel() {
        // Calling this twice without stopCarousel would queue two chains of runs.
        carouselHandler.postDelayed(carouselRunner, carouselTimer())
    }

    private fun stopCarousel() {
        // Removes every pending run of the runner from the handler.
        carouselHandler.removeCallbacks(carouselRunner)
    }

    //endregion


    companion object {
        private const val TAG = "BrowseFragment"
    }

}
