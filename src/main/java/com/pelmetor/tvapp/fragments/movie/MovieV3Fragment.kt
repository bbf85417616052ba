/*
 * Shows one movie's landing screen. A MovieViewModel, built by Koin from the "work" JSON and "cat"
 * slug arguments, reloads on every resume, and each non-null movieState it emits while the view is
 * started is rendered in order: details, offer error, subtitle icon, the "more like this" grid,
 * then the loading cover is hidden. Two Compose bars collect the same state and hand D-pad focus
 * to each other and to the classic views through FocusRequesters. While filters, offers,
 * verification or stream feedback sit above with a back-stack entry, focus on this screen is
 * disabled through screenFocusHelper, and their close callbacks enable it again.
 */
package com.pelmetor.tvapp.fragments.movie

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.compose.components.WorkLikeButtonBar
import com.pelmetor.tvapp.compose.components.WorkPlayBackButtonBar
import com.pelmetor.tvapp.databinding.FragmentMovieV3Binding
import com.pelmetor.tvapp.fragments.StreamFeedbackFragment
import com.pelmetor.tvapp.fragments.category.CategoryFragment
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.fragments.offers.OffersFragment
import com.pelmetor.tvapp.fragments.show.OpenWorkEventTracker
import com.pelmetor.tvapp.fragments.show.showDescription
import com.pelmetor.tvapp.fragments.show.showUpgradeDialog
import com.pelmetor.tvapp.fragments.verification.VerificationFragment
import com.pelmetor.tvapp.fragments.watchlist.WatchlistAdapter
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.helpers.ScreenFocusHelper
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.Offering
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Movie landing: the movie's details, the like and playback bars, and "more like this" below.
 * Offers, filters and verification open on top of it in R.id.movie_fragment.
 */
class MovieV3Fragment : Fragment(), PelmeTorActivity.FragmentOnBackInterface {

    companion object {
        private const val TAG = "MovieV3Fragment"

        @JvmStatic
        fun newInstance(work: WorkV2, categorySlug: String = "most-popular-tv-and-movies"): MovieV3Fragment {
            // Same keys as ShowV3Fragment: the work as JSON under "work", the slug under "cat".
            val bundle = Bundle().apply {
                // The viewModel factory parses this string back into a WorkV2 with the serializer
                // from getSerializer.
                putString("work", Gson().toJson(work))
                putString("cat", categorySlug)
            }
            return MovieV3Fragment().apply { arguments = bundle }
        }
    }

    /**
     * Assigned in onCreateView; every other method reads it, so none may run before the view
     * exists.
     */
    lateinit var binding: FragmentMovieV3Binding

    /**
     * Koin creates the model lazily on first access, which is loadWork during onViewCreated, so
     * arguments and a context are in place by then. If "cat" is missing the default slug is used;
     * the empty slug appears only when arguments itself is null.
     */
    private val viewModel: MovieViewModel by viewModel<MovieViewModel> {
        val serializer: Gson = getSerializer(requireContext())
        val work = serializer.fromJson(arguments?.getString("work"), WorkV2::class.java)
        val slug: String = arguments?.getString("cat", "most-popular-tv-and-movies") ?: ""
        parametersOf(work, slug)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_movie_v3, container, false)
        return binding.root
    }

    /**
     * Four requesters go to the playback bar (0 play, 1 filters, 2 offers, 3 watchlist) and two to
     * the like bar.
     */
    internal val playBackFocusRequesters = listOf(
        FocusRequester(), FocusRequester(), FocusRequester(), FocusRequester()
    )
    /**
     * Index 0 is the first like button, the target of Up from the playback bar.
     */
    internal val likedFocusRequesters = listOf(FocusRequester(), FocusRequester())

    /**
     * The same helper instance is passed to each disableFocus and its matching enableFocus.
     */
    private val screenFocusHelper = ScreenFocusHelper()

    // Launcher for the player; its result may prompt for stream feedback
    private lateinit var playerLauncher: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered during onViewCreated, before the fragment starts; loadVerificationLobby hands
        // this launcher to VerificationFragment, so the player's result comes back to this
        // callback.
        playerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val playerResult = result.data?.let {
                ValsaFenActivity.PlayerResult.fromIntent(it, getSerializer(requireContext()))
            }
            // A result without data gives a null playerResult, and no feedback modal opens.
            if (playerResult != null && playerResult.shouldPromptFeedback) {
                showStreamFeedbackModal(playerResult)
            }
        }

        setViews()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a render still suspended in loadMoreLike's preload when a
                // newer state arrives, so that render's doneLoading never runs; repeatOnLifecycle
                // stops collecting below STARTED and starts again after.
                viewModel.movieState.collectLatest { state ->
                    if (state == null) {
                        // no state yet, show the loading indicator
                        binding.rlLoading.visibility = View.VISIBLE
                        return@collectLatest
                    }
                    loadMovie(state)
                    toggleOffers(state.movie.offerings)
                    updateSubtitles()
                    loadMoreLike(state.moreLikeThis)
                    // The loading cover stays until the posters have been preloaded, because
                    // loadMoreLike suspends until then.
                    doneLoading()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The movie reloads on every resume, including after returning from the player.
        viewModel.load()
    }

    /** Setups views, listeners and the Compose bars */
    private fun setViews() {
        val binding = this.binding

        // loadWork runs once here from viewModel.work, so the catalog list is not rebuilt when
        // later states arrive.
        loadWork()
        setupButtonBar()

        binding.tvDescription.setOnClickListener {
            showDescription(viewModel.movie?.description)
        }

        // A tree observer serves the whole view hierarchy, so this listener hears focus changes
        // anywhere on screen, not just inside llBottom.
        binding.llBottom.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    // Scrolls the page down while focus is in the lower block and back up when it returns to the
    // upper one, like the show landing
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        val binding = this.binding
        if (oldFocus == newFocus || oldFocus == null || newFocus == null) return@OnGlobalFocusChangeListener

        val down = binding.llBottom.hasFocus()
        // Focus landing outside both blocks leaves scroll, fade and height as they are.
        if (!down && !binding.llTop.hasFocus()) return@OnGlobalFocusChangeListener
        binding.scrollView.post {
            // The posted runnable can run after the fragment detaches, so it checks context before
            // using requireContext.
            if (null != context) {
                // 100000 lies past any scroll range; the scroll view stops at its bottom edge.
                binding.scrollView.smoothScrollTo(0, if (down) 100000 else 0)
                binding.ivDarkFade.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), if (down) R.drawable.movie_dark_fade2 else R.drawable.movie_dark_fade)
                )
                binding.flBottomSelected.visibility = if (down) View.VISIBLE else View.INVISIBLE
                if (down) binding.bMoreLikeThis.isChecked = true
                // downBelow is read by onBack and by the playback bar when it composes.
                viewModel.downBelow = down
                setTopHeight(if (down) 400f else 450f)
            }
        }
    }

    /**
     * Converts dp to pixels with the system display metrics: 400 dp at density 2.0 gives 800 px,
     * 450 dp gives 900 px.
     */
    private fun setTopHeight(dp: Float) {
        val lp = binding.llTop.layoutParams as RelativeLayout.LayoutParams
        lp.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics
        ).toInt()
        binding.llTop.layoutParams = lp
    }

    private fun setupButtonBar() {
        val binding = this.binding

        binding.detailButtonBar.setContent {
            // The scope lives as long as this composition, so the tried-to-watch call launched on
            // it is cancelled if the bar leaves the composition.
            val scope = rememberCoroutineScope()
            // Nothing is drawn until movieState emits a non-null value.
            viewModel.movieState.collectAsState(null).value?.let { movieState ->
                WorkPlayBackButtonBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onKeyEvent { keyEvent ->
                            if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionDown) {
                                // Down leaves Compose for the classic bMoreLikeThis view and Up
                                // moves to the like bar; returning true consumes the key so
                                // Compose does no focus search of its own.
                                binding.bMoreLikeThis.requestFocus()
                                true
                            } else if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionUp) {
                                likedFocusRequesters[0].requestFocus()
                                true
                            } else {
                                false
                            }
                        },
                    playable = movieState,
                    downBelow = viewModel.downBelow,
                    focusRequesters = playBackFocusRequesters,
                    onPlayback = {
                        hideErrorMessage()
                        val movie = viewModel.movie ?: return@WorkPlayBackButtonBar
                        if (movie.subscriptionCanPlay) {
                            // A playable subscription opens the verification lobby; otherwise the
                            // attempt is reported and the upgrade dialog shown.
                            loadVerificationLobby(movie)
                        } else {
                            scope.launch { NetworkHelper.iterableTriedToWatch(movie.id.toString()) }
                            showUpgradeDialog()
                        }
                    },
                    onSetFilters = {
                        viewModel.movie?.let { movie ->
                            openFilters(movie) {
                                // Focus goes back to the filters button (index 1), deferred with
                                // post instead of requested inline.
                                binding.detailButtonBar.post { playBackFocusRequesters[1].requestFocus() }
                            }
                        }
                    },
                    onSelectOffer = {
                        hideErrorMessage()
                        viewModel.movie?.let { movie -> selectOffer(movie) }
                    },
                    toggleWatchList = {
                        hideErrorMessage()
                        viewModel.toggleWatchList()
                    }
                )
            }
        }

        binding.likeButtonBar.setContent {
            viewModel.movieState.collectAsState(null).value?.let { movieState ->
                WorkLikeButtonBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onKeyEvent { keyEvent ->
                            if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionDown) {
                                // Down moves to the play button (index 0) and Up back to the
                                // description text.
                                playBackFocusRequesters[0].requestFocus()
                                true
                            } else if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionUp) {
                                binding.tvDescription.requestFocus()
                                true
                            } else {
                                false
                            }
                        },
                    likeState = movieState.likeVoteType,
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

    private fun loadMovie(state: MovieState) {
        val binding = this.binding
        val movie = state.movie

        // The transparent placeholder leaves the cover area empty until the backdrop loads.
        Glide.with(requireView()).load(movie.backdropUrl).placeholder(ColorDrawable(Color.TRANSPARENT))
            .into(binding.ivWorkCover)

        // Title and rating come from the work, the other details from the loaded movie.
        binding.tvMovieTitle.text = state.workV2.title
        // Drops the percent sign, so "87%" shows as "87".
        binding.tvTmdbPercent.text = movie.scores.tmdb.percentHuman.replace("%", "")
        binding.tvYear.text = movie.year.toString()
        binding.tvRating.text = state.workV2.mpaaRating
        binding.tvTime.text = movie.durationString()
        binding.tvDescription.text = movie.description

        // "Watch with" names the catalog of the current offer; "With Ads" is the AVOD type as
        // offersByType names it.
        binding.tvWatchWith.text = "Watch with ${state.catalogName}"
        // The text is set even when the catalog name is blank, but then the line is hidden.
        binding.tvWatchWith.visibility = if (state.catalogName.isNotBlank()) View.VISIBLE else View.GONE
        val offerType = movie.currentOffer?.type
        binding.tvFreeAds.visibility = if (offerType == "AVOD" || offerType == "With Ads") View.VISIBLE else View.GONE
        // A null tag set counts as zero active tags, so the indicator stays hidden.
        binding.tvFiltersOn.visibility = if ((state.tagSet?.tagsActiveCount ?: 0) > 0) View.VISIBLE else View.GONE
    }

    private fun loadWork() {
        val binding = this.binding

        // Clearing first keeps repeated calls from stacking duplicate catalog labels.
        binding.llAvailableFrom.removeAllViews()
        if (isAdded && context != null) {
            // With scaledDensity 2.0 this is 12, which the textSize setter reads as sp.
            val textSize = 6.times(requireContext().resources.displayMetrics.scaledDensity)
            for (group in viewModel.work.offeringGroups) {
                for (catalog in group.catalogs) {
                    val catalogView = TextView(requireContext())
                    catalogView.textSize = textSize
                    catalogView.text = catalog.title
                    // The title is lowercased before comparing, so "Amazon" and "AMAZON" both get
                    // the rent/buy label.
                    if (catalog.title.lowercase(Locale.getDefault()) == "amazon") {
                        catalogView.text = "Amazon Rent/Buy"
                    }
                    catalogView.setTextColor(ContextCompat.getColor(requireContext(), R.color.tv_dark_text_color))
                    catalogView.typeface = Typeface.createFromAsset(requireContext().assets, "fonts/azo_sans_reg.otf")

                    // Added before reading layoutParams: the parent assigns LinearLayout params on
                    // addView, and before that the cast would find none.
                    binding.llAvailableFrom.addView(catalogView)
                    val catalogViewLP = catalogView.layoutParams as LinearLayout.LayoutParams
                    // A 17.5 dp right margin; at density 2.0 that is 35 px.
                    catalogViewLP.rightMargin = 17.5.times(requireContext().resources.displayMetrics.density).toInt()
                    catalogView.layoutParams = catalogViewLP
                }
            }
        }
    }

    private fun toggleOffers(offers: List<Offering>) {
        // A non-empty list leaves the error line as it is; the bar actions are what hide it.
        if (offers.isEmpty()) {
            showErrorMessage("Not streaming on compatible services")
        }
    }

    private suspend fun loadMoreLike(moreLike: List<WorkV2>?) {
        val binding = this.binding

        val works = moreLike ?: listOf()
        // Six columns, matching the column count passed to WatchlistAdapter.
        binding.rvMoreLike.setNumColumns(6)
        binding.rvMoreLike.adapter = WatchlistAdapter(requireContext(), works, 6, binding.bMoreLikeThis, requireView()) { v: WorkV2? ->
            openWork(v!!)
        }
        binding.rvMoreLike.setNextFocusUpId(binding.bMoreLikeThis.id)
        // This runs on every state, so the count check keeps spacing from being added again each
        // time.
        if (binding.rvMoreLike.itemDecorationCount == 0) {
            binding.rvMoreLike.addItemDecoration(CategoryFragment.Decoration())
        }
        // Preloading runs on the IO dispatcher; the collector stays suspended here until it
        // finishes.
        withContext(Dispatchers.IO) {
            GlidePreloadHelper.preloadPosters(requireContext(), works, 114F, 171F)
        }
    }

    private fun doneLoading() {
        binding.rlLoading.visibility = View.GONE
    }

    fun updateSubtitles() {
        val movie = viewModel.movie
        // Shown only when the current offer reports subtitles; no movie or offer counts as none.
        // INVISIBLE keeps the icon's space in the row.
        if (movie?.currentOffer?.subtitles?.any == true) {
            binding.ivSubtitles.visibility = View.VISIBLE
            binding.vSubtitleSeparator.visibility = View.VISIBLE

            // No user or selected profile means the plain icon.
            val isCCEnabled = User.shared?.selectedProfile?.isCCOn(requireContext()) == true
            val res = if (isCCEnabled) R.drawable.va_subtitles_on else R.drawable.va_subtitles
            binding.ivSubtitles.setImageResource(res)
        } else {
            binding.ivSubtitles.visibility = View.INVISIBLE
            binding.vSubtitleSeparator.visibility = View.INVISIBLE
        }
    }

    /**
     * The close callback enables focus, runs focus, then, while the view still exists, refreshes
     * the tag set on IO.
     */
    private fun openFilters(movie: MovieV2, focus: () -> Unit) {
        hideErrorMessage()
        FiltersFragment(
            work = movie,
            episode = null,
            continueClose = {
                ScreenFocusHelper.enableFocus(view, screenFocusHelper)
                focus()
                if (null != view) {
                    // "X of Y Filters" follows the saved lineup
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        viewModel.updateTagSet(movie)
                    }
                }
            }
        ).let {
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.movie_fragment, it)
                .addToBackStack(null)
                .commit()
        }
        NetworkHelperF.eventUserInteractedTags("opened", "movie", "movie-detail")
        // commit only schedules the transaction, so focus is disabled before the filters screen
        // attaches.
        ScreenFocusHelper.disableFocus(view, screenFocusHelper)
    }

    private fun selectOffer(movie: MovieV2) {
        // On close the callback clears the dim overlay, refreshes the offer and tag set, and puts
        // focus on the offers button (index 2); it does nothing once the view is gone.
        val fragment = OffersFragment(
            movie = movie,
            episode = null,
            callback = {
                if (null != view) {
                    binding.vTransparentOverlay.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.transparent)
                    )
                    // The picked offer brings its own catalog and tag set
                    viewModel.updateOffer()
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        viewModel.updateTagSet(movie)
                    }
                    ScreenFocusHelper.enableFocus(view, screenFocusHelper)
                    playBackFocusRequesters[2].requestFocus()
                }
            }
        )

        // Without a view nothing opens, and the offer callback is never called.
        if (null != view) {
            ScreenFocusHelper.disableFocus(view, screenFocusHelper)
            // The overlay dims this screen while the offers panel slides in.
            binding.vTransparentOverlay.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.very_dark_transparent)
            )
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .add(R.id.movie_fragment, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    private fun loadVerificationLobby(movie: MovieV2) {
        // Its callback only enables focus again; playback itself starts through playerLauncher.
        val verificationFragment = VerificationFragment.newInstance(
            work = viewModel.work,
            movie = movie,
            show = null,
            episode = null,
            callback = {
                ScreenFocusHelper.enableFocus(view, screenFocusHelper)
            },
            playerLauncher = playerLauncher
        )
        ScreenFocusHelper.disableFocus(view, screenFocusHelper)
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.movie_fragment, verificationFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun showStreamFeedbackModal(playerResult: ValsaFenActivity.PlayerResult) {
        StreamFeedbackFragment.newInstance(playerResult).apply {
            onDestroyCall = {
                ScreenFocusHelper.enableFocus(this@MovieV3Fragment.view, screenFocusHelper)
            }
        }.also { fragment ->
            ScreenFocusHelper.disableFocus(view, screenFocusHelper)
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.movie_fragment, fragment, "StreamFeedbackFragment")
                .addToBackStack(null)
                .commit()
        }
    }

    private fun showErrorMessage(message: String) {
        binding.llWorkError.visibility = View.VISIBLE
        binding.tvWorkError.text = message
    }

    private fun hideErrorMessage() {
        binding.llWorkError.visibility = View.GONE
    }

    private fun openWork(work: WorkV2) {
        if (activity != null) {
            // The event is skipped when the fragment is detached; the landing and tracker below
            // still run.
            NetworkHelperF.eventSelectWork("More Like This", null, work.id.toString())
        }
        // Only "movie" and "show" open a landing screen, each in a task of its own.
        val landing = when (work.type) {
            "movie" -> MovieLandingActivity::class.java
            "show" -> ShowLandingActivity::class.java
            else -> null
        }
        if (landing != null) {
            val intent = Intent(requireContext().applicationContext, landing)
            // The work goes as JSON from getSerializer, with the caller identified under
            // "activity".
            intent.putExtra("work", getSerializer(requireContext()).toJson(work))
            intent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            startActivity(intent)
        }

        // The open is tracked on IO for every work type, including types that open no landing.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            OpenWorkEventTracker(work)()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    /**
     * Returns true only while the page is at the top.
     */
    override fun onBack(): Boolean {
        // While the page is scrolled down, Back returns focus to the play button instead.
        return if (viewModel.downBelow) {
            playBackFocusRequesters[0].requestFocus()
            false
        } else true
    }

    /**
     * Returns true only when it consumed the event; every other key is left to the caller.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        // Bring focus back to the play button when pressing Up from More Like This
        val f = requireActivity().currentFocus
        // Only the key-down of Up is taken; its key-up and all other keys fall through.
        if (f == binding.bMoreLikeThis && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            playBackFocusRequesters[0].requestFocus()
            return true
        }
        return false
    }
}
