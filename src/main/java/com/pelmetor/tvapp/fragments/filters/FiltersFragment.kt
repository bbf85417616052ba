/*
 * Lets the viewer choose which content tags to filter for one movie or episode, or edit the
 * selected profile's default filters when neither is given. setViews picks the mode from which
 * title is set. An IO coroutine then loads either the offer's lineup and tag set or the profile's
 * global filters, merges in required filters, and builds the list adapter on the main thread.
 * updatedFilters is the shared working map: the adapter callbacks add or remove refIds in it, and
 * setupSeeHear redraws the timeline markers from it. save() sends the map through NetworkHelper,
 * goBack() pops the back stack and logs an event, and onDestroy reports the unchanged flag to the
 * caller.
 */
package com.pelmetor.tvapp.fragments.filters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.customUI.shadows.ShadowButtonMenu
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.fragments.movie.MovieV3Fragment
import com.pelmetor.tvapp.fragments.show.ShowV3Fragment
import com.pelmetor.tvapp.models.Lineup
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.Offering
import com.pelmetor.tvapp.models.RecyclerViewItem
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.Tag
import com.pelmetor.tvapp.models.TagCategory
import com.pelmetor.tvapp.models.TagSet
import com.pelmetor.tvapp.models.TheoWorkData
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The no-argument constructor leaves both titles null, so a fragment built with it opens in
 * default-filters mode and has no callback to invoke.
 */
class FiltersFragment() : Fragment() {

    private val applicationContainer: ApplicationContainer by inject()

    /**
     * The loaded lineup, whose refmap is the baseline that requestSave and save compare
     * updatedFilters against; save replaces refmap with a snapshot of the edited map.
     */
    var filters: Lineup = Lineup()
    private var tagSet: TagSet? = null
    /**
     * Working selection keyed by tag refId: a key's presence means selected, and this code only
     * stores the value 1. FiltersAdapter receives this exact instance, so after the adapter exists
     * the map is only mutated in place.
     */
    private var updatedFilters: MutableMap<String, Int> = mutableMapOf()
    /**
     * A deep copy of applicationContainer's categories, so the tags that addTagsToCategories
     * appends to their children stay with this fragment.
     */
    private var tagCategories: List<TagCategory> = applicationContainer.getTagCategoryList()

    private var callback: ((unchanged: Boolean) -> Unit)? = null
    // False once save() has sent filters that differ from the loaded ones.
    private var unchanged = true

    // MOVIE
    private var movieTitle: String? = null
    /**
     * Runtimes below divide tag positions in setLocations, so the one matching the active mode
     * must be non-null there.
     */
    private var movieCurrentOffer: Offering? = null
    private var movieRuntime: Int? = null

    // SHOW
    private var episodeTitle: String? = null
    private var episodeCurrentOffer: Offering? = null
    private var episodeRuntime: Int? = null

    private lateinit var rvFilters: RecyclerView
    lateinit var tvTitle: TextView
    internal lateinit var tvFilterNumbers: TextView

    private lateinit var rlPage: RelativeLayout
    private lateinit var rlSee: RelativeLayout
    private lateinit var rlHear: RelativeLayout
    private lateinit var llFilters1: LinearLayout
    private lateinit var llFilters2: LinearLayout
    private lateinit var llFilters3: LinearLayout
    private lateinit var llFilters4: LinearLayout

    // DEFAULT FILTERS
    private lateinit var llDefaultFilters1: LinearLayout
    private lateinit var tvProfileTitle: TextView
    private lateinit var ivProfileImage: ImageView

    // BUTTONS
    private lateinit var bCancel: ShadowButtonMenu
    private lateinit var bSave: ShadowButtonMenu

    /**
     * Passing null for both work and episode leaves both titles null, which opens the page in
     * default-filters mode.
     */
    constructor(work: MovieV2?, episode: ShowV2.Season.Episode?, continueClose: (unchanged: Boolean) -> Unit) : this() {
        this.movieTitle = work?.title
        this.movieCurrentOffer = work?.currentOffer
        this.movieRuntime = work?.runtime
        this.episodeTitle = episode?.fullTitle
        this.episodeCurrentOffer = episode?.currentOffer
        this.episodeRuntime = episode?.runtime
        this.callback = continueClose
    }

    /**
     * If workData carries both a movie and an episode, isMovie is checked first everywhere, so the
     * movie values win.
     */
    constructor(workData: TheoWorkData, callback: (unchanged: Boolean) -> Unit) : this() {
        this.movieTitle = workData.movie?.title
        this.movieCurrentOffer = workData.movie?.currentOffer
        this.movieRuntime = workData.movie?.runtime
        this.episodeTitle = workData.episode?.fullTitle
        this.episodeCurrentOffer = workData.episode?.currentOffer
        this.episodeRuntime = workData.episode?.runtime
        this.callback = callback
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root's layout_ attributes from the XML are not applied.
        val view = inflater.inflate(R.layout.fragment_filters, null)
        getViews(view)
        setViews(view)
        return view
    }

    fun getViews(view: View) {
        tvTitle = view.findViewById(R.id.tvTitle)
        tvFilterNumbers = view.findViewById(R.id.tvFilterNumbers)
        rvFilters = view.findViewById(R.id.rvFilters)
        rlPage = view.findViewById(R.id.rlPage)
        rlSee = view.findViewById(R.id.rlSee)
        rlHear = view.findViewById(R.id.rlHear)
        llFilters1 = view.findViewById(R.id.llFilters1)
        llFilters2 = view.findViewById(R.id.llFilters2)
        llFilters3 = view.findViewById(R.id.llFilters3)
        llFilters4 = view.findViewById(R.id.llFilters4)

        llDefaultFilters1 = view.findViewById(R.id.llDefaultFilters1)
        tvProfileTitle = view.findViewById(R.id.tvProfileTitle)
        ivProfileImage = view.findViewById(R.id.ivProfileImage)

        bCancel = view.findViewById(R.id.bCancel)
        bSave = view.findViewById(R.id.bSave)
    }

    fun setViews(view: View) {
        // An empty listener makes the page clickable, so clicks are consumed here instead of
        // reaching views underneath.
        rlPage.setOnClickListener { }

        rvFilters.requestFocus()

        val currentOfferId: String
        if (isMovie()) {

            tvTitle.text = movieTitle
            // A null offer turns into the text "null" here, which is non-empty, so the lineup
            // branch is still taken.
            currentOfferId = movieCurrentOffer?.offerId.toString()
        } else if (isShow()) {

            tvTitle.text = episodeTitle
            currentOfferId = episodeCurrentOffer?.offerId.toString()
        } else {
            // SHOW DEFAULT FILTERS

            val profile = User.shared?.selectedProfile
            tvProfileTitle.text = "${profile?.name}'s Default Filters"
            Glide.with(view)
                .load(User.shared?.selectedProfile?.avatar)
                .placeholder(ColorDrawable(Color.TRANSPARENT))
                .centerInside()
                .into(ivProfileImage)

            llFilters1.visibility = View.GONE
            llFilters2.visibility = View.GONE
            llFilters3.visibility = View.GONE
            llFilters4.visibility = View.GONE

            llDefaultFilters1.visibility = View.VISIBLE
            currentOfferId = ""
        }

        // The empty id set in default mode is what routes to getDefaultLineup.
        if (currentOfferId.isNotEmpty()) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                getLineup(currentOfferId)
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                getDefaultLineup()
            }
        }

        bCancel.setOnClickListener { goBack() }
        bSave.setOnClickListener { save() }
    }

    /**
     * refmap is copied so edits leave the baseline alone until save. Required filters are added
     * after the copy, so a lineup lacking a required tag already differs from refmap and
     * requestSave will prompt.
     */
    private suspend fun getLineup(currentOfferId: String) {
        // OTHER FILTERS

        filters = NetworkHelper.getLineup(currentOfferId)

        updatedFilters = filters.refmap.toMutableMap()
        setRequiredFilters()

        // In movie or show mode tagSet is still null here, so setupRecycler returns early; the
        // adapter is built by the call inside getTagSets.
        setupRecycler()

        getTagSets(filters)
    }

    /**
     * refmap is set after the profile filters load but before required ones. For example,
     * globalFilters {a:true, b:false} gives {a=1}; a required c then makes updatedFilters {a=1,
     * c=1}, which no longer equals refmap.
     */
    private suspend fun getDefaultLineup() {
        // DEFAULT FILTERS

        updatedFilters.clear()
        getDefaultFilters()
        filters.refmap = updatedFilters.toMap()
        setRequiredFilters()
        setupRecycler()
    }

    private suspend fun getTagSets(lineup: Lineup) {
        val tagSetId = lineup.tagSetId.toString()

        tagSet = NetworkHelper.getTagSets(tagSetId)

        addTagsToCategories()

        setupRecycler()
    }

    /**
     * The callback fires here rather than in goBack, so the caller learns the result only when the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        Log.d(TAG, "onDestroy")

        callback?.invoke(unchanged)
    }

    /**
     * Switches to Main because it touches views. In movie or show mode it does nothing until the
     * tag set has arrived; default mode has no tag set and builds the adapter at once.
     */
    private suspend fun setupRecycler() = withContext(Dispatchers.Main) {
        if (tagSet == null && (isMovie() || isShow())) {
            return@withContext
        }

        val numTags: Int
        if (tagSet != null) {
            setupSeeHear()
            numTags = tagSet!!.tags.size
            // Shows selected over available, e.g. "3/12". The count of selected entries can
            // include required refIds that are not in the tag set.
            tvFilterNumbers.text = "${updatedFilters.size}/${numTags}"
        } else {
            numTags = 0
        }

        // The adapter is created once; numTags is captured by its callbacks at that moment, and
        // later calls only notify it.
        if (rvFilters.adapter == null) {
            rvFilters.adapter = FiltersAdapter(
                requireContext(),
                getSortedTagCategories(),
                updatedFilters,
                !(isMovie() || isShow()),

                { tag, position, add ->
                    addRemoveFilter(tag, add)

                    // launch on Main dispatches instead of running inline, so notifyDataSetChanged
                    // below runs before required tags are re-added. Re-adding them puts back any
                    // required tag the user just cleared.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        setRequiredFilters()

                        if (tagSet != null) {
                            tvFilterNumbers.text = "${updatedFilters.size}/${numTags}"
                            setupSeeHear()
                        }
                    }

                    rvFilters.adapter!!.notifyDataSetChanged()
                },

                { category, position, add ->
                    addRemoveFilterCategory(category, add)

                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        setRequiredFilters()

                        if (tagSet != null) {
                            tvFilterNumbers.text = "${updatedFilters.size}/${numTags}"
                            setupSeeHear()
                        }
                    }

                    rvFilters.adapter!!.notifyDataSetChanged()
                }
            )
        } else {
            rvFilters.adapter!!.notifyDataSetChanged()
        }

        rvFilters.requestFocus()
    }

    /**
     * Only entries set to true become keys; false entries are left out of the map.
     */
    private suspend fun getDefaultFilters() = withContext(Dispatchers.IO) {
        User.shared?.selectedProfile?.globalFilters?.let {
            for (key in it.keys) {
                if (it.getOrDefault(key, false)) {
                    updatedFilters[key] = 1
                }
            }
        }
    }

    /**
     * Forces every required refId marked true into the selection. Nothing here removes them
     * afterwards, and each adapter callback runs this again.
     */
    internal suspend fun setRequiredFilters() = withContext(Dispatchers.IO) {
        applicationContainer.requiredFilters?.idMap?.let {
            for (key in it.keys) {
                if (it.getOrDefault(key, false)) {
                    updatedFilters[key] = 1
                }
            }
        }
    }

    /**
     * Adding a refId that is already present, or removing one that is absent, leaves the map as it
     * is.
     */
    private fun addRemoveFilter(tag: Tag, add: Boolean) {
        if (updatedFilters.containsKey(tag.refId)) {
            if (!add) {
                updatedFilters.remove(tag.refId)
            }
        } else {
            if (add) {
                updatedFilters[tag.refId] = 1
            }
        }
    }

    /**
     * Recurses through nested categories so one toggle affects every tag beneath it; children that
     * are neither TagCategory nor Tag are skipped.
     */
    private fun addRemoveFilterCategory(category: TagCategory, add: Boolean) {
        for (subcategory in category.children) {
            if (subcategory is TagCategory) {
                addRemoveFilterCategory(subcategory, add)
            } else if (subcategory is Tag) {
                addRemoveFilter(subcategory, add)
            }
        }
    }

    /**
     * The second argument is true only in default-filters mode.
     */
    private fun getSortedTagCategories(): List<RecyclerViewItem> {
        return TagCategory.sortIntoSubCategories(tagCategories, !isMovie() && !isShow())
    }

    /**
     * Each tag is appended to the top-level category whose id equals its categoryId. Tags with no
     * such category are not added anywhere, so they do not appear in the list.
     */
    private suspend fun addTagsToCategories() = withContext(Dispatchers.IO) {
        for (tag in tagSet!!.tags) {
            val category = tagCategories.firstOrNull { it.id == tag.categoryId }
            if (category != null) {
                category.children = category.children.toMutableList().also { mutableChildren ->
                    mutableChildren.add(tag)
                }
            }
        }
    }

    /**
     * Map equality compares contents, so a refmap and a working map with the same keys and values
     * count as unchanged, and the exit is logged as canceled without a dialog.
     */
    fun requestSave() {
        if (filters.refmap == updatedFilters) {
            goBack()
        } else {
            val builder = AlertDialog.Builder(
                requireContext(),
                androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert
            )
            builder.setTitle("Save Filter Changes?")
            builder.setPositiveButton("Yes") { dialogInterface, i ->
                dialogInterface.cancel()
                save()
            }

            builder.setNegativeButton("No") { dialogInterface, _ ->
                dialogInterface.dismiss()
                goBack()
            }
            builder.show()
        }
    }

    private fun save() {
        // Computed before refmap is overwritten, because afterwards the two would always match.
        unchanged = filters.refmap == updatedFilters
        filters.refmap = updatedFilters.toMap()

        // The fragment may already be detached when this runs, and viewLifecycleOwner and the
        // coroutine need an attached fragment.
        if (isAdded && context != null) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // Default mode rebuilds the profile's map from scratch. For example, refmap {a=1,
                // c=1} becomes {a:true, c:true}, and keys that were false before are dropped.
                if (!isShow() && !isMovie()) {
                    // DEFAULT FILTERS
                    val globalFilters = User.shared?.selectedProfile?.globalFilters?.toMutableMap()
                    globalFilters?.clear()
                    for (filter in filters.refmap) {
                        globalFilters?.put(filter.key, filter.value == 1)
                    }
                    User.shared?.selectedProfile?.globalFilters = globalFilters?.toMutableMap()!!

                    NetworkHelper.updateGlobalFilters(User.shared?.selectedProfile!!)
                } else {
                    NetworkHelper.setLineup(filters)
                }

                // Navigation waits for the network call to return and is done back on the main
                // thread.
                withContext(Dispatchers.Main) {
                    goBack(true)
                }
            }
        }
    }

    /**
     * popBackStack is asynchronous, so fragments[0] is read before the pop runs. It is the first
     * fragment the manager holds and is treated as the screen being returned to.
     */
    internal fun goBack(saved: Boolean = false) {
        if (isAdded && context != null) {
            requireActivity().supportFragmentManager.popBackStack()

            val backTo = requireActivity().supportFragmentManager.fragments[0]
            val isShow = backTo is ShowV3Fragment
            if (isShow) {
                backTo.addFocusWatcher()
            }

            // Default-filters mode is also reported as "episode", since only isMovie is checked.
            val contentType = if (isMovie()) "movie" else "episode"
            val previousScreen: String
            // Maps the screen being returned to onto its event label, with "player" for anything
            // that is neither detail fragment.
            if (isShow) {
                previousScreen = "episode-detail"
            } else if (backTo is MovieV3Fragment) {
                previousScreen = "movie-detail"
            } else {
                previousScreen = "player"
            }

            val outcome: String = if (saved) "saved" else "canceled"
            NetworkHelperF.eventUserInteractedTags(outcome, contentType, previousScreen)
        }
    }

    /**
     * Only selected refIds that exist in the tag set are drawn. A tag whose type contains both
     * "audio" and "visual" gets a marker in both strips.
     */
    internal suspend fun setupSeeHear() = withContext(Dispatchers.IO) {
        val audioTags = mutableListOf<Tag>()
        val visualTags = mutableListOf<Tag>()
        for (refId in updatedFilters.keys) {
            val tag = tagSet!!.tags.find { it.refId == refId }
            if (tag != null) {
                if (tag.type.contains("audio")) {
                    audioTags.add(tag)
                }
                if (tag.type.contains("visual")) {
                    visualTags.add(tag)
                }
            }
        }

        setLocations(rlSee, visualTags)
        setLocations(rlHear, audioTags)
    }

    /**
     * Each marker sits at start/runtime of the strip width and spans (end-start)/runtime of it.
     * For example, with runtime 100, width 500, start 20 and end 30, x is 100 and the width is 50
     * px. Spans under one pixel are widened to 1. An unmeasured layout has width 0, so every
     * marker becomes 1 px at x 0.
     */
    private suspend fun setLocations(layout: RelativeLayout, list: List<Tag>) = withContext(Dispatchers.IO) {
        if (isShow() || isMovie()) {
            val runtime = if (isMovie()) movieRuntime!!.toFloat() else episodeRuntime!!.toFloat()
            val width = layout.width.toFloat()
            withContext(Dispatchers.Main) {
                layout.removeAllViews()
                for (tag in list) {
                    val multiplierLocation = tag.startApprox.toFloat() / runtime
                    val multiplierWidth = (tag.endApprox.toFloat() - tag.startApprox) / runtime
                    val location = width * multiplierLocation
                    var wide = width * multiplierWidth
                    if (wide < 1) {
                        wide = 1F
                    }
                    val marker = View(requireContext())
                    val layoutParams = RelativeLayout.LayoutParams(
                        wide.toInt(),
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    marker.layoutParams = layoutParams
                    layout.addView(marker)
                    marker.x = location
                    marker.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
                }
            }
        }
    }

    /**
     * The mode depends only on which title is non-null, and the movie check comes first in every
     * branch that uses both.
     */
    private fun isMovie() = movieTitle != null

    private fun isShow() = episodeTitle != null

    companion object {
        private const val TAG = "FiltersFragment"
    }
}
