/*
 * Shows a TV show's landing screen: backdrop, title, scores, the catalogs it streams on, season
 * and episode rows, a "more like this" grid, and Compose button bars for playback and likes. The
 * fragment arguments carry the work as JSON plus a category slug; the view model is built from
 * them, `onResume` calls `load`, and a collect loop started in `onViewCreated` runs while the view
 * is STARTED. Internal methods such as `updateSeasons`, `loadShow` and `loadMoreLike` write show
 * data into the bound views. Overlays (verification lobby, filters, offers, stream feedback) are
 * added over the `show_fragment` container: each disables focus on this screen through one shared
 * `ScreenFocusHelper` first, and re-enables it from its close callback. Two global focus listeners
 * keep tab highlights, scroll position and the season and episode rows in step with D-pad focus.
 */
package com.pelmetor.tvapp.fragments.show

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.compose.components.WorkLikeButtonBar
import com.pelmetor.tvapp.compose.components.WorkPlayBackButtonBar
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.databinding.FragmentShowV3Binding
import com.pelmetor.tvapp.fragments.StreamFeedbackFragment
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.fragments.movie.Playable
import com.pelmetor.tvapp.fragments.offers.OffersFragment
import com.pelmetor.tvapp.fragments.verification.VerificationFragment
import com.pelmetor.tvapp.fragments.watchlist.WatchlistAdapter
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.helpers.ScreenFocusHelper
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.Offering
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelperF
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.parameter.parametersOf

/**
 * `onBack` returns false after moving focus to the first playback button while the lower section
 * is in view (`downBelow`), and returns true otherwise.
 */
class ShowV3Fragment : Fragment(), PelmeTorActivity.FragmentOnBackInterface {

    companion object {
        private const val TAG = "ShowV3Fragment"

        /**
         * Puts the work, serialized with a plain Gson, under "work" and the slug under "cat"; the
         * `viewModel` parameter block reads back these same two keys.
         */
        @JvmStatic
        fun newInstance(work: WorkV2, categorySlug: String = "most-popular-tv-and-movies"): ShowV3Fragment {
            val bundle = Bundle().apply {
                putString("work", Gson().toJson(work))
                putString("cat", categorySlug)
            }
            return ShowV3Fragment().apply { arguments = bundle }
        }
    }

    /**
     * Assigned in `onCreateView`, so every method that reads it must run after the view is
     * inflated.
     */
    lateinit var binding: FragmentShowV3Binding

    /**
     * Built on first use rather than at construction, so the fragment is already attached when the
     * container is first needed.
     */
    private val applicationContainer: ApplicationContainer by lazy { ApplicationContainerInjector(this, null, null)() }
    /**
     * With `LazyThreadSafetyMode.NONE`, the first access must happen on one thread, which here is
     * the main thread. The parameter block decodes the "work" argument with the app serializer.
     * The slug falls back to the default through `getString`'s default, and becomes "" only when
     * there are no arguments at all.
     */
    internal val viewModel: ShowViewModel by lazy(LazyThreadSafetyMode.NONE) { ShowViewModelProvider(this, null, FragmentProvider(this)::invoke, null) {
        val serializer: Gson = getSerializer(requireContext())
        val work = serializer.fromJson(arguments?.getString("work"), WorkV2::class.java)
        val slug: String = arguments?.getString("cat", "most-popular-tv-and-movies") ?: ""
        parametersOf(work, slug)
    }() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `attachToRoot` is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_show_v3, container, false)
        return binding.root
    }

    /**
     * Both adapters are created in `setViews` and stay null until then, which is why every use
     * below goes through `?.`.
     */
    private var episodeAdapter: ShowEpisodeAdapter? = null
    private var seasonAdapter: ShowSeasonAdapter? = null

    private var watchWithExpanded = false
    private var watchListExpanded = false
    private var firstLoad = true

    /**
     * The tab that last took focus, either Episodes or More Like This. `focusListener` updates it,
     * and it starts on Episodes.
     */
    internal var focusId = R.id.bEpisodes

    /**
     * Handed to `WorkPlayBackButtonBar`. Index 0 is the target when leaving the lower section
     * (`onBack`, `handleKeyEvent`), index 1 after the filters overlay closes, and index 2 after an
     * offer is chosen.
     */
    internal val playBackFocusRequesters = listOf(
        FocusRequester(), FocusRequester(), FocusRequester(), FocusRequester()
    )
    internal val likedFocusRequesters = listOf(FocusRequester(), FocusRequester())

    // Launcher for the player; its result may prompt for stream feedback
    private lateinit var playerLauncher: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The player's result is decoded with the app serializer. No result data, or a result
        // without `shouldPromptFeedback`, shows nothing.
        playerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val data = result.data
            val playerResult = data?.let {
                ValsaFenActivity.PlayerResult.fromIntent(it, getSerializer(requireContext()))
            }
            if (playerResult != null && playerResult.shouldPromptFeedback) {
                showStreamFeedbackModal(playerResult)
            }
        }

        // Runs before collection starts, so the adapters exist by the time state arrives.
        setViews()

        // Launched in the view's lifecycle scope, so collection ends with the view and is not
        // carried across a view rebuild.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection restarts each time the view reaches STARTED.
                ShowStateCollectLoop(this@ShowV3Fragment)(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including returning from the player or from another landing
        // opened from this screen.
        viewModel.load()
    }

    /** Setups views, adapters, listeners, etc */
    fun setViews() {
        // Local copy of the binding, captured by the listeners and callbacks below.
        val binding = this.binding

        // Fills the "available from" row from the work passed in the arguments, before any loaded
        // show state exists.
        loadWork()

        seasonAdapter = ShowSeasonAdapter(requireContext(), binding.bEpisodes)
        binding.rvSeasons.adapter = seasonAdapter

        // The four callbacks, in order, handle play (verification lobby), choosing an offer,
        // opening filters, and showing an episode description.
        episodeAdapter = ShowEpisodeAdapter(
            requireContext(),
            viewLifecycleOwner.lifecycleScope,
            binding.bEpisodes,
            applicationContainer,
            { episode -> loadVerificationLobby(episode) },
            { episode, focusView, position ->
                selectOffer(episode, { it ->
                    val offer = it.currentOffer!!
                    // Expects the episode to have a current offer whose catalog id the container
                    // knows; the `!!` throw otherwise.
                    val catalog = applicationContainer.getCatalog(offer.catalogId)!!
                    // The catalog name is stored in the tag and then copied into the button text,
                    // so the tag and the label stay equal.
                    focusView.tag = catalog.name
                    val focusView = focusView as Button
                    focusView.text = focusView.tag as String
                    ScreenFocusHelper.enableFocus(view, screenFocusHelper, false)
                    // Posted, so focus is requested after the overlay's removal and the
                    // re-enabling of focus have taken effect.
                    focusView.post { focusView.requestFocus() }
                }, {
                    // Re-highlights the episode row the user acted on once the overlay closes.
                    episodeAdapter?.reselect(position, binding.rvEpisodes)
                })
            },
            { episode, focusView, position ->
                openFilters(episode, {
                    focusView.post { focusView.requestFocus() }
                }, {
                    episodeAdapter?.reselect(position, binding.rvEpisodes)
                })
            },
            { description -> showDescription(description) }
        )
        binding.rvEpisodes.adapter = episodeAdapter
        // Must follow the adapter assignment, since the watcher it registers reads the episode and
        // season adapters.
        addFocusWatcher()

        setupButtonBar()

        binding.tvDescription.setOnClickListener {
            val description = viewModel.nextEpisode?.description
            showDescription(description)
        }

        // A global focus listener hears focus changes anywhere in the window, not only inside
        // `llBottom`. Focus moving into the bottom section scrolls down, swaps the fade image,
        // sets `downBelow` and shrinks `llTop` to 400dp. Focus moving into the top section
        // reverses all four and restores 450dp. For example, at density 1.5, 400dp becomes 600 px.
        binding.llBottom.viewTreeObserver.addOnGlobalFocusChangeListener(object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                // Ignores a focus change that stays on the same view.
                if (oldFocus == newFocus) return

                if (oldFocus != null && newFocus != null) {
                    // The ancestors of the new focus, nearest first, so membership in either
                    // section is a simple `indexOf` check.
                    val nextParents = getParents(newFocus)

                    val topIndex = nextParents.indexOf(binding.llTop)

                    val bottomIndex = nextParents.indexOf(binding.llBottom)

                    // The bottom section is checked first, so it wins if both containers appear
                    // among the ancestors.
                    if (bottomIndex != -1) {
                        binding.scrollView.post {
                            // The post runs later, by which time the fragment may be detached;
                            // `requireContext` would throw then.
                            if (null != context) {
                                // Scrolls far past the content; `smoothScrollTo` clamps to the
                                // real bottom.
                                binding.scrollView.smoothScrollTo(0, 100000)
                                binding.ivDarkFade.setImageDrawable(
                                    ContextCompat.getDrawable(requireContext(), R.drawable.movie_dark_fade2)
                                )
                                viewModel.downBelow = true

                                val lp = binding.llTop.layoutParams as RelativeLayout.LayoutParams
                                lp.height = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 400f,
                                    Resources.getSystem().displayMetrics
                                ).toInt()
                                binding.llTop.layoutParams = lp
                            }
                        }
                    } else if (topIndex != -1) {
                        binding.scrollView.post {
                            if (null != context) {
                                binding.scrollView.smoothScrollTo(0, 0)
                                binding.ivDarkFade.setImageDrawable(
                                    ContextCompat.getDrawable(requireContext(), R.drawable.movie_dark_fade)
                                )
                                viewModel.downBelow = false

                                val lp = binding.llTop.layoutParams as RelativeLayout.LayoutParams
                                lp.height = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 450f,
                                    Resources.getSystem().displayMetrics
                                ).toInt()
                                binding.llTop.layoutParams = lp
                            }
                        }
                    }
                }

                // A tab keeps its checked state when focus leaves it, so the last visited tab
                // stays highlighted. Entering either tab checks that tab and unchecks the other.
                if (oldFocus == binding.bMoreLikeThis) binding.bMoreLikeThis.isChecked = true
                if (oldFocus == binding.bEpisodes) binding.bEpisodes.isChecked = true

                if (newFocus == binding.bMoreLikeThis) {
                    binding.bMoreLikeThis.isChecked = true
                    binding.bEpisodes.isChecked = false
                }
                if (newFocus == binding.bEpisodes) {
                    binding.bMoreLikeThis.isChecked = false
                    binding.bEpisodes.isChecked = true
                }
            }
        })
    }

    private fun setupButtonBar() {
        val binding = this.binding

        // Nothing is drawn until the collected show state is non-null. The cast to `Playable`
        // expects the show type to implement it.
        binding.detailButtonBar.setContent {
            val scope = rememberCoroutineScope()
            viewModel.showState.collectAsState(null).value?.let { show ->
                WorkPlayBackButtonBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onKeyEvent(PlayBackButtonBarKeyListener(this@ShowV3Fragment, binding)),
                    playable = show as Playable,
                    downBelow = viewModel.downBelow,
                    focusRequesters = playBackFocusRequesters,
                    onPlayback = {
                        hideErrorMessage()
                        val episode = viewModel.nextEpisode ?: return@WorkPlayBackButtonBar
                        if (episode.subscriptionCanPlay) {
                            // An episode the subscription can play goes to the verification lobby.
                            // Otherwise the attempt is reported in the composition's scope and the
                            // upgrade dialog is shown. With no next episode, the click does
                            // nothing.
                            loadVerificationLobby(episode)
                        } else {
                            scope.launch { EpisodeTriedToWatch(episode)() }
                            showUpgradeDialog()
                        }
                    },
                    onSetFilters = {
                        viewModel.nextEpisode?.let { nextEpisode ->
                            openFilters(nextEpisode, {
                                // Posted so focus returns to the filters button after the overlay
                                // is gone.
                                binding.detailButtonBar.post { playBackFocusRequesters[1].requestFocus() }
                            })
                        }
                    },
                    onSelectOffer = {
                        hideErrorMessage()
                        viewModel.nextEpisode?.let { nextEpisode ->
                            selectOffer(nextEpisode, {
                                // Refreshes the view model's offer before focus goes back to the
                                // offer button.
                                viewModel.updateOffer()
                                binding.detailButtonBar.post { playBackFocusRequesters[2].requestFocus() }
                            })
                        }
                    },
                    toggleWatchList = {
                        hideErrorMessage()
                        viewModel.toggleWatchList()
                    }
                )
            }
        }

        binding.likeButtonBar.setContent {
            // The like bar draws its state from the show's `likeVoteType` and shares the same
            // collected state as the playback bar.
            viewModel.showState.collectAsState(null).value?.let { show ->
                WorkLikeButtonBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onKeyEvent(LikeButtonBarKeyListener(this@ShowV3Fragment, binding)),
                    likeState = show.likeVoteType,
                    focusRequesters = likedFocusRequesters,
                    onLikeClick = {
                        hideErrorMessage()
                        viewModel.thumbsUp()
                    },
                    onDislikeClick = {
                        hideErrorMessage()
                        viewModel.thumbsDown()
                    }
                )
            }
        }
    }

    /**
     * The subtitle icon and separator show only when the next episode's current offer has
     * subtitles. INVISIBLE keeps their space in the layout. The icon is the "on" variant only when
     * the selected profile reports CC on; with no user or profile, it shows off.
     */
    fun updateSubtitles() {
        val episode = viewModel.nextEpisode
        if (episode?.currentOffer?.subtitles?.any == true) {
            binding.ivSubtitles.visibility = View.VISIBLE
            binding.vSubtitleSeparator.visibility = View.VISIBLE

            val isCCEnabled = User.shared?.selectedProfile?.isCCOn(requireContext()) == true
            val res = if (isCCEnabled) R.drawable.va_subtitles_on else R.drawable.va_subtitles
            binding.ivSubtitles.setImageResource(res)
        } else {
            binding.ivSubtitles.visibility = View.INVISIBLE
            binding.vSubtitleSeparator.visibility = View.INVISIBLE
        }
    }

    /**
     * Recursion from the direct parent upward, stopping at the first parent that is not a View,
     * which is the top of the hierarchy. A button inside `llBottom` yields `llBottom` first and
     * the root view last.
     */
    private fun getParents(view: View): List<View> {
        val result = mutableListOf<View>()
        val parent = view.parent as? View
        if (parent != null) {
            result.add(parent)
            result.addAll(getParents(parent))
        }
        return result
    }

    /**
     * A single handler for the delayed season work. `focusListener` clears all of its pending
     * callbacks on every focus change, so of several quick season moves within 300 ms, only the
     * last one takes effect.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val showDelay = 300L

    // The season row that shows season number [number]: seasons need not start at 1 or follow on.
    private fun seasonPosition(number: Int) = seasonAdapter?.values?.indexOfFirst { it.number == number } ?: (number - 1)

    /**
     * Picks the first season whose number equals `currentSeason` and shows that season's episodes.
     * If none matches, the episode list is left as it was and the season highlight gets -1. For
     * example, seasons numbered 0, 1, 2 with `currentSeason` 2 select index 2.
     */
    internal fun updateSeasons(show: ShowV2, currentSeason: Int) {
        val binding = this.binding

        if (show.seasons.size != 1) {
            // A count other than one, including zero, gets the plural label.
            binding.tvTime.text = "${show.seasons.size} Seasons"
        } else {
            binding.tvTime.text = "1 Season"
        }

        seasonAdapter?.values = show.seasons.toMutableList()

        var seasonIndex = -1
        show.seasons.withIndex().forEach {
            if (seasonIndex == -1 && it.value.number == currentSeason) {
                seasonIndex = it.index
            }
        }
        if (seasonIndex >= 0 && show.seasons.isNotEmpty()) {
            episodeAdapter?.values = show.seasons[seasonIndex].episodes.toMutableList()
        }
        seasonAdapter?.setFocused(seasonIndex)
    }

    /**
     * Only an empty list changes the screen; a non-empty list leaves it as it is.
     */
    internal fun toggleOffers(offers: List<Offering>) {
        if (offers.isEmpty()) {
            setNoOffers()
        }
    }

    /**
     * Ends the loading state, shows the no-streaming message, and refreshes the subtitle icon,
     * which hides it when the next episode has no offer with subtitles.
     */
    private fun setNoOffers() {
        binding.rlLoading.visibility = View.GONE
        showErrorMessage("Not streaming on compatible services")
        updateSubtitles()
    }

    /**
     * The title and rating come from the work passed in the arguments; the backdrop, score, year
     * and description come from the loaded show. The transparent placeholder keeps the old image
     * area empty, not grey, while loading.
     */
    internal fun loadShow(show: ShowV2) {
        val binding = this.binding

        val imageUrl = show.backdropUrl
        Glide.with(requireView()).load(imageUrl).placeholder(ColorDrawable(Color.TRANSPARENT))
            .into(binding.ivWorkCover)

        val work = viewModel.work
        binding.tvMovieTitle.text = work.title

        if (binding.tvMovieTitle.lineCount >= 3 && binding.tvMovieTitle.textSize == 36F) {
            binding.tvMovieTitle.textSize = 48F
        }

        // The percent sign is dropped for display, so "87%" shows as "87".
        binding.tvTmdbPercent.text = show.scores.tmdb.percentHuman.replace("%", "")
        binding.tvYear.text = show.year.toString()
        binding.tvRating.text = work.mpaaRating
        binding.tvDescription.text = show.description
    }

    /**
     * Clears the row first, so repeated calls do not pile up duplicates. It then adds one styled
     * label per catalog across every offering group, and does nothing more while the fragment is
     * not added.
     */
    private fun loadWork() {
        val binding = this.binding

        binding.llAvailableFrom.removeAllViews()
        if (isAdded && context != null) {
            // This value is passed to the sp-based setter, so it is 6 times the scaled density.
            // With `scaledDensity` 2 it becomes 12.
            val textSize = 6.times(requireContext().resources.displayMetrics.scaledDensity)
            for (group in viewModel.work.offeringGroups) {
                for (catalog in group.catalogs) {
                    val catalogView = TextView(requireContext())
                    catalogView.textSize = textSize
                    catalogView.text = catalog.title
                    // One catalog title, matched case-insensitively under the default locale, is
                    // shown with a fixed longer label.
                    if (catalog.title.lowercase(Locale.getDefault()) == "amazon") {
                        catalogView.text = "Amazon Rent/Buy"
                    }
                    catalogView.setTextColor(ContextCompat.getColor(requireContext(), R.color.tv_dark_text_color))
                    catalogView.typeface = Typeface.createFromAsset(requireContext().assets, "fonts/azo_sans_reg.otf")

                    binding.llAvailableFrom.addView(catalogView)
                    // The cast is valid only after `addView`, because LinearLayout fills in its
                    // own layout params when the child is added.
                    val catalogViewLP = catalogView.layoutParams as LinearLayout.LayoutParams
                    val density = requireContext().resources.displayMetrics.density
                    // A 17.5dp gap after each label; at density 2 that is 35 px.
                    catalogViewLP.rightMargin = 17.5.times(density).toInt()
                    catalogView.layoutParams = catalogViewLP
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun onBack(): Boolean {
        return if (viewModel.downBelow) {
            playBackFocusRequesters[0].requestFocus()
            return false
        } else true
    }

    private fun showErrorMessage(message: String) {
        val binding = this.binding
        binding.llWorkError.visibility = View.VISIBLE
        binding.tvWorkError.text = message
    }

    private fun hideErrorMessage() {
        binding.llWorkError.visibility = View.GONE
    }

    /**
     * Passes `playerLauncher` so the player's result comes back to this fragment's feedback
     * prompt. Focus is disabled before the lobby is added and re-enabled from its callback. The
     * lobby goes on the back stack, so back removes it.
     */
    private fun loadVerificationLobby(episode: ShowV2.Season.Episode) {
        val verificationFragment = VerificationFragment.newInstance(
            work = viewModel.work,
            movie = null,
            show = viewModel.show,
            episode = episode,
            playerLauncher = playerLauncher,
            callback = {
                ScreenFocusHelper.enableFocus(view, screenFocusHelper)
            }
        )
        ScreenFocusHelper.disableFocus(view, screenFocusHelper)
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.show_fragment, verificationFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Adds 50 px above every item in the "more like this" grid.
     */
    private class Decoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = 50
        }
    }

    /**
     * A null list shows an empty grid. The adapter is replaced on each call, but the decoration is
     * added only once so the spacing does not stack. Posters are preloaded off the main thread at
     * 114 by 171.
     */
    internal suspend fun loadMoreLike(moreLike: List<WorkV2>?) {
        val binding = this.binding

        val works = moreLike ?: listOf()
        binding.rvMoreLike.setNumColumns(6)
        binding.rvMoreLike.adapter = WatchlistAdapter(requireContext(), works, 6, binding.bMoreLikeThis, requireView()) { v: WorkV2? ->
            openWork(v!!)
        }
        // Pressing up from the grid goes to the More Like This tab.
        binding.rvMoreLike.setNextFocusUpId(binding.bMoreLikeThis.id)
        if (binding.rvMoreLike.itemDecorationCount == 0) {
            binding.rvMoreLike.addItemDecoration(Decoration())
        }
        withContext(Dispatchers.IO) {
            GlidePreloadHelper.preloadPosters(requireContext(), works, 114F, 171F)
        }
    }

    /**
     * A "movie" opens the movie landing and a "show" opens the show landing. Each gets the work as
     * JSON, the slug, and the calling activity's ident, and starts in a new task each time. Any
     * other type opens nothing, but the open is still tracked.
     */
    private fun openWork(work: WorkV2, categorySlug: String? = null) {
        if (activity != null) {
            NetworkHelperF.eventSelectWork("More Like This", null, work.id.toString())
        }
        if (work.type == "movie") {
            val intent = Intent(requireContext().applicationContext, MovieLandingActivity::class.java)
            intent.putExtra("work", getSerializer(requireContext()).toJson(work))
            intent.putExtra("category_slug", categorySlug)

            intent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            startActivity(intent)
        } else if (work.type == "show") {
            val intent = Intent(requireContext(), ShowLandingActivity::class.java)
            intent.putExtra("work", getSerializer(requireContext()).toJson(work))
            intent.putExtra("category_slug", categorySlug)

            intent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            startActivity(intent)
        }

        // Tracking runs on IO in the view's lifecycle scope, so it is dropped if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            OpenWorkEventTracker(work)()
        }
    }

    /**
     * Re-enables focus on the screen, then registers `focusListener` on the window's tree. Each
     * call adds another registration.
     */
    fun addFocusWatcher(): Unit? {
        val binding = this.binding
        ScreenFocusHelper.enableFocus(view, screenFocusHelper)
        val viewTreeObserver = binding.rvEpisodes.viewTreeObserver
        return viewTreeObserver?.addOnGlobalFocusChangeListener(focusListener)
    }

    /**
     * One instance shared by every disable and enable pair, so each overlay's close restores the
     * state its open saved.
     */
    private val screenFocusHelper = ScreenFocusHelper()

    // Keeps the season and episode rows in step with focus movement
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { prevView, nextView ->
        val binding = this.binding

        var prevViewHolder: Any? = null
        var nextViewHolder: Any? = null
        var focusView: View? = null

        // Cancels any season switch or highlight still waiting from an earlier focus move.
        mHandler.removeCallbacksAndMessages(null)
        if (prevView != null && nextView != null) {
            // Focusing a tab swaps the visible pane: the grid or the episode area. The other pane
            // becomes GONE, so it takes no space.
            if (nextView == binding.bMoreLikeThis) {
                binding.flMoreSelected.visibility = View.VISIBLE
                binding.flEpisodesSelected.visibility = View.INVISIBLE

                binding.rvMoreLike.visibility = View.VISIBLE
                binding.rlEpisodes.visibility = View.GONE

                focusId = binding.bMoreLikeThis.id
            } else if (nextView == binding.bEpisodes) {
                binding.flMoreSelected.visibility = View.INVISIBLE
                binding.flEpisodesSelected.visibility = View.VISIBLE

                binding.rvMoreLike.visibility = View.GONE
                binding.rlEpisodes.visibility = View.VISIBLE

                focusId = binding.bEpisodes.id
            }

            // A season button sits two levels below `rvSeasons`: the button, then its item layout,
            // then the RecyclerView.
            if (nextView.parent.parent == binding.rvSeasons) {
                // Coming into the season row from outside it sends focus to the season of the next
                // episode. With no next episode, it goes to the adapter's selected row. This is
                // skipped only when an adapter exists with nothing selected.
                if ((seasonAdapter == null || seasonAdapter!!.selected != -1) && prevView.parent.parent != binding.rvSeasons) {
                    val nextEpisode = viewModel.nextEpisode
                    if (nextEpisode != null) {
                        // Season rows are looked up by the row that shows the season's number.
                        nextViewHolder = binding.rvSeasons.findViewHolderForAdapterPosition(seasonPosition(nextEpisode.seasonNumber))
                        if (nextViewHolder is ShowSeasonAdapter.ShowSeasonViewHolder) {
                            nextViewHolder.itemView.findViewById<Button>(R.id.bSeason)?.requestFocus()
                        }
                    } else {
                        val selected = seasonAdapter!!.selected
                        nextViewHolder = binding.rvSeasons.findViewHolderForAdapterPosition(selected)
                        if (nextViewHolder is ShowSeasonAdapter.ShowSeasonViewHolder) {
                            nextViewHolder.itemView.findViewById<Button>(R.id.bSeason)?.requestFocus()
                        }
                    }
                }

                // After 300 ms, the focused season is highlighted and the episode highlight is
                // cleared. The view check skips this if the view has been destroyed in the
                // meantime.
                val layoutManager = binding.rvSeasons.layoutManager!!
                val focused = layoutManager.focusedChild
                if (focused != null) {
                    val position = layoutManager.getPosition(focused)
                    mHandler.postDelayed({
                        if (null != view) {
                            binding.rvSeasons.post { seasonAdapter?.setFocused(position) }
                            binding.rvEpisodes.post { episodeAdapter?.setFocused(-1, binding.rvEpisodes) }
                        }
                    }, showDelay)
                    // The season is switched only when focus did not come from the episode row, so
                    // stepping left out of the episodes keeps the current season. Position maps
                    // back to the number of the season that row shows, and the new season starts
                    // at episode 1.
                    if (prevView.parent.parent != binding.rvEpisodes) {
                        val seasonNumber = seasonAdapter?.values?.getOrNull(position)?.number ?: (position + 1)
                        if (viewModel.currentSeason != seasonNumber) {
                            mHandler.postDelayed({ viewModel.selectSeason(seasonNumber, 1) }, showDelay)
                        }
                    }
                }

                // Returning from the episode row or from the Episodes tab lands on the current
                // season's button, not on the row nearest the old focus.
                if (prevView.parent.parent == binding.rvEpisodes || prevView == binding.bEpisodes) {
                    val seasonHolder = binding.rvSeasons.findViewHolderForAdapterPosition(seasonPosition(viewModel.currentSeason)) as ShowSeasonAdapter.ShowSeasonViewHolder?
                    seasonHolder?.bSeason?.requestFocus()
                }
            }

            // An episode card is a RelativeLayout two levels below `rvEpisodes`.
            if (nextView.parent.parent == binding.rvEpisodes && nextView is RelativeLayout) {
                val layoutManager = binding.rvEpisodes.layoutManager!!
                val focused = layoutManager.focusedChild
                if (focused != null) {
                    val position = layoutManager.getPosition(focused)
                    // Arriving from the seasons does not scroll, since the current episode is
                    // focused below instead.
                    if (prevView.parent.parent != binding.rvSeasons) {
                        layoutManager.smoothScrollToPosition(binding.rvEpisodes, RecyclerView.State(), position)
                    }
                    focusView = binding.rvEpisodes.findViewHolderForAdapterPosition(position)?.itemView
                    prevViewHolder = binding.rvSeasons.findViewHolderForAdapterPosition(seasonPosition(viewModel.currentSeason))
                    if (prevViewHolder is ShowSeasonAdapter.ShowSeasonViewHolder) {
                        // Pressing left from this card goes to the current season's button.
                        nextView.nextFocusLeftId = prevViewHolder.bSeason.id
                    }
                    binding.rvEpisodes.post { episodeAdapter?.setFocused(position, binding.rvEpisodes) }
                }

                // Entering the episode row from the seasons or from the Episodes tab focuses the
                // current episode (1-based, so episode 4 is position 3), through the request at the
                // end, which would otherwise take focus back to the row it entered.
                if (prevView.parent.parent == binding.rvSeasons || prevView == binding.bEpisodes) {
                    val episodeHolder = binding.rvEpisodes.findViewHolderForAdapterPosition(viewModel.currentEpisode - 1) as ShowEpisodeAdapter.ShowEpisodeViewHolder?
                    focusView = episodeHolder?.binding?.rlWorkCover ?: focusView
                }
            } else if (nextView.parent.parent.parent == binding.rvEpisodes && nextView is TextView) {
                val layoutManager = binding.rvEpisodes.layoutManager!!
                val focused = layoutManager.focusedChild
                if (focused != null) {
                    val position = layoutManager.getPosition(focused)
                    if (prevView.parent.parent != binding.rvSeasons) {
                        layoutManager.smoothScrollToPosition(binding.rvEpisodes, RecyclerView.State(), position)
                    }
                    binding.rvEpisodes.post { episodeAdapter?.setFocused(position, binding.rvEpisodes) }
                }
            }
        }

        // Runs after every branch above, so the card chosen there wins over wherever the framework
        // put focus.
        focusView?.requestFocus()
    }

    internal fun doneLoading() {
        binding.rlLoading.visibility = View.GONE
    }

    /**
     * `focus` runs on close to put focus back. The optional `block` runs after it. The episode's
     * tag set is then refreshed on IO while the view still exists.
     */
    private fun openFilters(
        episode: ShowV2.Season.Episode,
        focus: () -> Unit,
        block: (() -> Unit)? = null
    ) {
        // Any earlier error message is hidden before the overlay opens.
        hideErrorMessage()
        FiltersFragment(
            work = null,
            episode = episode,
            continueClose = {
                ScreenFocusHelper.enableFocus(view, screenFocusHelper)
                focus()
                if (viewModel.nextEpisode == episode) {
                    viewModel.nextEpisode = episode
                }
                block?.invoke()
                if (null != view) {
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        NextEpisodeTagSetUpdater(this@ShowV3Fragment)()
                    }
                }
            }
        ).let {
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.show_fragment, it)
                .addToBackStack(null)
                .commit()
        }
        NetworkHelperF.eventUserInteractedTags("opened", "episode", "episode-detail")
        // Focus is disabled after the transaction is scheduled; the commit itself runs later on
        // the main thread.
        ScreenFocusHelper.disableFocus(view, screenFocusHelper)
    }

    /**
     * `configureButton` gets the episode once an offer has been chosen, and the optional `block`
     * runs after it. The overlay tint is darkened while the offers sheet is open and cleared in
     * the callback.
     */
    private fun selectOffer(
        episode: ShowV2.Season.Episode,
        configureButton: (ShowV2.Season.Episode) -> Unit,
        block: (() -> Unit)? = null
    ) {
        val fragment = OffersFragment(
            movie = null,
            episode = episode,
            callback = {
                if (null != view) {
                    // The callback works only while the view exists, since it touches the binding
                    // and the focus requesters.
                    binding.vTransparentOverlay.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.transparent)
                    )
                    configureButton(episode)
                    block?.invoke()
                    ScreenFocusHelper.enableFocus(view, screenFocusHelper)
                    // Requested last, after `configureButton` and `block` have run.
                    playBackFocusRequesters[2].requestFocus()
                }
            }
        )

        if (null != view) {
            // Launched in the view's lifecycle scope, so nothing opens if the view is destroyed
            // before the coroutine runs.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                ScreenFocusHelper.disableFocus(view, screenFocusHelper)
                binding.vTransparentOverlay.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.very_dark_transparent)
                )
                requireActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .add(R.id.show_fragment, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * Focus is re-enabled when the feedback fragment is destroyed. It is added under the tag
     * "StreamFeedbackFragment" and goes on the back stack.
     */
    private fun showStreamFeedbackModal(playerResult: ValsaFenActivity.PlayerResult) {
        StreamFeedbackFragment.newInstance(playerResult).apply {
            onDestroyCall = {
                ScreenFocusHelper.enableFocus(this@ShowV3Fragment.view, screenFocusHelper)
            }
        }.also { fragment ->
            ScreenFocusHelper.disableFocus(view, screenFocusHelper)
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.show_fragment, fragment, "StreamFeedbackFragment")
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Consumes only a D-pad Up key-down while the Episodes tab has focus, moving focus to the
     * first playback button. Every other event returns false and is left to the caller.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        val binding = this.binding
        // Bring focus back to play button when pressing Up from Episodes
        val f = requireActivity().currentFocus
        if (f == binding.bEpisodes && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            playBackFocusRequesters[0].requestFocus()
            return true
        }
        return false
    }
}

/** The description in a dialog on the right half of the screen, as both landings show it. */
internal fun Fragment.showDescription(description: String?) {
    // Both dialogs in this file use the AppCompat alert theme, and get the dark background applied
    // after they are shown.
    val builder = AlertDialog.Builder(requireContext(), androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
    builder.setMessage(description)
    builder.setPositiveButton("Done", null)

    val dialog = builder.create()
    // The styling happens in the show listener, because the message view and button exist only
    // once the dialog is shown.
    dialog.setOnShowListener {
        val dialogMessage = dialog.findViewById<TextView>(android.R.id.message)
        val typeface = Typeface.createFromAsset(requireContext().assets, "fonts/azo_sans_reg.otf")
        dialogMessage?.typeface = typeface

        val doneButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val color = resources.getColorStateList(R.color.btn_v3_text, null)
        doneButton.setTextColor(color)
        doneButton.setBackgroundResource(R.drawable.btn_v3_background_movie)
        doneButton.isAllCaps = false

        val buttonContainer = doneButton.parent as LinearLayout
        // The AppCompat button bar is expected to hold a Space as child 1, and the cast throws if
        // it does not. Hiding it and centring the container puts the single Done button in the
        // middle.
        val space = buttonContainer.getChildAt(1) as Space
        space.visibility = View.GONE
        buttonContainer.gravity = Gravity.CENTER_HORIZONTAL

        val containerLP = buttonContainer.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        // A 22dp gap above the buttons; at density 2 that is 44 px.
        containerLP.topMargin = 22.times(density).toInt()

        val doneLP = doneButton.layoutParams as LinearLayout.LayoutParams
        doneLP.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        doneButton.layoutParams = doneLP
        doneButton.requestFocus()
    }

    // The animation is set before `show` so it applies to the entrance.
    dialog.window?.attributes?.windowAnimations = R.style.SlidingDialogAnimation
    dialog.show()
    // Sized and placed after `show`, since showing lays out the window and would replace earlier
    // sizes. The dialog takes half the display width, at full height, on the right.
    setWidthPercent(dialog, 50)
    setGravity(dialog, Gravity.RIGHT)
    dialog.window?.setBackgroundDrawableResource(R.color.tv_dark_background)
}

/**
 * The width comes from the system display metrics. At 50 percent of a 1920 px display, the window
 * is 960 px wide, with `MATCH_PARENT` height.
 */
private fun setWidthPercent(dialog: AlertDialog, percentage: Int) {
    val display = Resources.getSystem().displayMetrics
    val rect = Rect(0, 0, display.widthPixels, display.heightPixels)
    val width = rect.width() * (percentage.toFloat() / 100)
    dialog.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
}

private fun setGravity(dialog: AlertDialog, gravity: Int) {
    dialog.window?.setGravity(gravity)
}

/**
 * A single-button dialog whose Ok button only dismisses it; the background is set after `show`.
 */
internal fun Fragment.showUpgradeDialog() {
    val builder = AlertDialog.Builder(requireContext(), androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
    builder.setTitle("Upgrade your subscription to watch")
    builder.setMessage("You can upgrade your subscription to watch this at www.streamingsite.example.")
    builder.setPositiveButton("Ok", null)
    builder.create().also { dialog ->
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.color.tv_dark_background)
    }
}
