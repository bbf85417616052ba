/*
 * Shows the verification screen that runs before playback of a movie or a show episode, then
 * either starts the player or explains why it cannot. newInstance stores the work, movie, show and
 * episode as JSON arguments, and the view model is built from them. Each onResume, and each OK
 * press, resets the screen, asks the view model to verify and starts a timed progress bar. The
 * playback-state flows, collected on the view lifecycle, drive the result: a verified stream
 * launches ValsaFenActivity through playerLauncher and pops this fragment, and an error picks one
 * of four error layouts by its name. callback and playerLauncher are plain fields set only by
 * newInstance, and callback runs when the fragment is destroyed.
 */
package com.pelmetor.tvapp.fragments.verification

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.gson.GsonBuilder
import com.pelmetor.marina.models.ErrorData
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.data.environment.EnvironmentProvider
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.databinding.FragmentVerificationV2Binding
import com.pelmetor.tvapp.fragments.show.ShowV3Fragment
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.helpers.QRCodeHelper
import com.pelmetor.tvapp.models.Capture
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.Stream
import com.pelmetor.tvapp.models.TheoWorkData
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelperF

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VerificationFragment: Fragment() {
    companion object {
        private const val TAG = "VerificationFragment"

        /**
         * Arguments are written with serializeNulls, so a null movie, show or episode is stored as
         * the JSON text "null". Gson parses that back to null, which is how the later checks on
         * these keys tell a movie from a show.
         */
        @JvmStatic
        fun newInstance(work: WorkV2, movie: MovieV2?, show: ShowV2?, episode: ShowV2.Season.Episode?, callback: () -> Unit, playerLauncher: ActivityResultLauncher<Intent>) =
            VerificationFragment().apply {
                this.callback = callback
                this.playerLauncher = playerLauncher
                arguments = Bundle().apply {
                    val gson = GsonBuilder().serializeNulls().create()
                    putString("work", gson.toJson(work))
                    putString("show", gson.toJson(show))
                    putString("movie", gson.toJson(movie))
                    putString("episode", gson.toJson(episode))
                }
            }
    }

    /**
     * The view model receives work, movie and show positionally. The episode is not passed here;
     * startVerification hands it to verifyShow on each run instead.
     */
    private val viewModel by viewModel<VerificationViewModel> {
        GsonBuilder().serializeNulls().create().let { gson ->
            parametersOf(
                arguments?.getString("work")?.let { gson.fromJson(it, WorkV2::class.java) },
                arguments?.getString("movie")?.let { gson.fromJson(it, MovieV2::class.java) },
                arguments?.getString("show")?.let { gson.fromJson(it, ShowV2::class.java) }
            )
        }
    }
    /**
     * This is assigned in onCreateView, and every view method below depends on it having run
     * first.
     */
    lateinit var binding: FragmentVerificationV2Binding
    private val applicationContainer : ApplicationContainer by inject()
    var playerLauncher: ActivityResultLauncher<Intent>? = null
    var callback: () -> Unit = {}
    private val gson = GsonBuilder().serializeNulls().create()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_verification_v2, container, false)
        setViews()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collection is cancelled when the view is destroyed. Each flow is collected only if
        // the matching argument parses to a non-null object, and collectLatest drops an unfinished
        // check when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            gson.fromJson(arguments?.getString("movie"), MovieV2::class.java)?.let {
                viewModel.moviePlaybackState.collectLatest { checkMovieCapture(it) }
            }
            gson.fromJson(arguments?.getString("show"), ShowV2::class.java)?.let {
                viewModel.showPlaybackState.collectLatest{
                    checkShowCapture(it)
                }
            }
        }
    }

    /**
     * Every resume, including a return from the player or from the background, restarts
     * verification with the progress bar back at zero.
     */
    override fun onResume() {
        super.onResume()
        resetView()
        startVerification()
    }

    /**
     * callback is tied to the fragment's destruction, not to the view's destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        callback()
    }

    /**
     * OK does the same work as onResume. The error layouts only relabel this button, so every OK
     * press starts a fresh verification.
     */
    fun setViews() {
        binding.bCancel.setOnClickListener { goBack() }
        binding.bOk.setOnClickListener {
            resetView()
            startVerification()
        }
    }

    private fun resetView() {
        binding.llError.visibility = View.GONE
        binding.rlVerification.visibility = View.VISIBLE
    }

    /**
     * The movie and show checks are independent, so both verifications would run if both arguments
     * were present. The episode may parse to null.
     */
    private fun startVerification() {
        binding.pbProgress.setProgress(0, true)
        gson.fromJson(arguments?.getString("movie"), MovieV2::class.java)?.let {
            viewModel.verifyMovie()
        }
        gson.fromJson(arguments?.getString("show"), ShowV2::class.java)?.let {
            viewModel.verifyShow(gson.fromJson(arguments?.getString("episode"), ShowV2.Season.Episode::class.java))
        }
        // Each tick adds 1 and posts itself again after 1000/12 ≈ 83 ms, so the bar goes from 0 to
        // 100 in about 8.3 s and then stops. It only shows elapsed time, not the verification
        // result. A chain still running from an earlier start is dropped first.
        handler.removeCallbacks(progressTick)
        handler.postDelayed(progressTick, 1000L / 12)
    }

    /**
     * This stops only the progress animation. Verification in the view model is not cancelled
     * here.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(progressTick)
    }

    /**
     * The handler uses the main looper, so every tick updates the progress bar on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each tick adds one to the bar's current value, which is why startVerification must reset it
     * to 0 first. For example, at 99 the tick sets 100 and does not post itself again.
     */
    private val progressTick: Runnable = Runnable {
        val currentProgress: Int = binding.pbProgress.progress + 1
        binding.pbProgress.setProgress(currentProgress, true)
        if (currentProgress < 100) {
            handler.postDelayed(progressTick, 1000L / 12)
        }
    }

    /**
     * Returns early once the fragment is detached. Otherwise it first restores the shared layout
     * (Cancel shown, QR and reconnect panels hidden), so nothing left over from an earlier error
     * stays visible before one branch below fills it in.
     */
    fun showError(error: ErrorData?) {
        if (!isAdded || null == context)
            return
        binding.rlVerification.visibility = View.GONE
        binding.llError.visibility = View.VISIBLE
        binding.bCancel.visibility = View.VISIBLE
        binding.rlQRCode.visibility= View.GONE
        binding.llReconnect.visibility = View.GONE
        // A null error or an unrecognised name falls back to retry. In the other branches the name
        // matched a string, so error is non-null.
        when (error?.name) {
            null ->
                retryError(error)

            //Media
            "UnknownError",
            "Communication Error",
            "ResourceRequestError",
            "ManifestError" ->
                retryError(error)

            //Availability
            "ContentMissing",
            "ContentAuthorizationError",
            "ContentBlocked" ->
                deadEndError(error)

            "InactiveAccount",
            "UnsupportedAccount",
            "EntitlementMissing",
            "ContentRestricted",
            "TooManyStreams" ->
                linkOutError(error)

            "MissingCredentials",
            "InvalidCredentials",
            "ExpiredCredentials",
            "UnknownAuthenticationError" ->
                reconnectError(error)

            else ->
                retryError(error)
        }
    }

    /**
     * Without error data it shows fixed text. Cancel stays visible, and focus moves to OK so a
     * remote can retry straight away.
     */
    private fun retryError(error: ErrorData?) {
        error?.let {
            binding.tvTitle.text = it.title
            binding.tvMessage.text = it.message
        } ?: run {
            binding.tvTitle.text = "An unknown error occurred."
            binding.tvMessage.text = "Please try again in a few minutes"
        }
        binding.bCancel.text = "Cancel"
        binding.bOk.text = "Try Again"
        binding.bOk.requestFocus()
    }

    /**
     * Hides Cancel and relabels OK. OK still triggers another verification through the listener
     * from setViews.
     */
    private fun deadEndError(error: ErrorData) {
        binding.tvTitle.text = error.title
        binding.tvMessage.text = error.message
        binding.bCancel.visibility = View.GONE
        binding.bOk.text = "Ok"
    }

    /**
     * The offer comes from the view model's movie, or else from the episode argument. Its
     * catalogId selects a catalog, and the first streaming service whose slug equals that
     * catalog's serviceSlug supplies the name and links.
     */
    private fun linkOutError(error: ErrorData) {
        binding.tvTitle.text = error.title
        binding.tvMessage.text = error.message
        val offering = viewModel.movie?.currentOffer ?: gson.fromJson(arguments?.getString("episode"), ShowV2.Season.Episode::class.java).currentOffer
        val catalog = applicationContainer.getCatalog(offering!!.catalogId)!!
        val service = applicationContainer.streamingServices.first { it.slug == catalog.serviceSlug }
        var resolveStr = ""
        var resolveLink: String? = null
        binding.bCancel.text = "Cancel"

        // TooManyStreams reaches the empty else branch. That leaves resolveLink null, so no QR
        // code is shown and OK keeps its earlier label.
        when (error.name) {
            "InactiveAccount" -> {
                binding.bOk.text = "${service.name} is now active"
                resolveLink = service.logInLink
                resolveStr = "Scan to resolve on ${service.name}"
            }

            "UnsupportedAccount" -> {
                binding.bOk.text = "I upgraded on ${service.name}"
                resolveLink = service.logInLink
                resolveStr = "Scan to resolve on ${service.name}"
            }

            "EntitlementMissing" -> {
                binding.bOk.text = "${service.name} now has access"
                // This is the only case that links to the offer's external URL rather than the
                // service's login link.
                resolveLink = offering.externalUrl
                resolveStr = "Scan to resolve on ${service.name}"
            }

            "ContentRestricted" -> {
                binding.bOk.text = "I upgraded on ${service.name}"
                resolveLink = service.logInLink
                resolveStr = "Scan to resolve on ${service.name}"
            }
            else -> {}
        }

        // The QR panel appears only when a case above chose a link. 512 is passed to
        // generateQRCode along with the link.
        resolveLink?.let{
            binding.rlQRCode.visibility = View.VISIBLE
            binding.ivQRCode.setImageBitmap(
                QRCodeHelper.generateQRCode(
                    resolveLink,
                    512
                )
            )
            binding.tvQRMessage.text = resolveStr
        }
    }

    /**
     * Uses the same offer-to-catalog-to-service lookup as linkOutError. The reconnect panel and a
     * QR code are always shown here.
     */
    private fun reconnectError(error: ErrorData) {
        binding.llReconnect.visibility = View.VISIBLE
        binding.tvTitle.text = error.title
        binding.tvMessage.text = error.message
        val offering = viewModel.movie?.currentOffer ?: gson.fromJson(arguments?.getString("episode"), ShowV2.Season.Episode::class.java).currentOffer
        val catalog = applicationContainer.getCatalog(offering!!.catalogId)!!
        val service = applicationContainer.streamingServices.first { it.slug == catalog.serviceSlug }
        // The replacement edits the text currently shown, so once "{provider}" is replaced a later
        // call finds no placeholder and leaves the first service name in place.
        binding.tvRecTitle3.text = binding.tvRecTitle3.text.toString().replace("{provider}", service.name)
        binding.bCancel.text = "Cancel"
        binding.bOk.text = "I've signed into " + service.name

        // The link is the environment's webUrl followed by "services?=" and the slug; for a slug
        // "abc" it ends in "services?=abc".
        val linkToWeb = EnvironmentProvider.getEnvironment().webUrl + "services?=${service.slug}"
        binding.rlQRCode.visibility = View.VISIBLE
        binding.ivQRCode.setImageBitmap(QRCodeHelper.generateQRCode(linkToWeb, 512))
        binding.tvQRMessage.text = "Scan to fix on the mobile app"
    }

    /**
     * Switches to Main because the outcomes touch views. VERIFIED with a null stream does nothing,
     * and VERIFYING leaves the progress bar running.
     */
    internal suspend fun checkMovieCapture(captureState: VerificationViewModel.CaptureState) {
        withContext(Dispatchers.Main) {
            when (captureState.captureState) {
                Capture.PlaybackState.VERIFIED -> {
                    captureState.stream?.let {
                        launchStream(it)
                    }
                }
                Capture.PlaybackState.VERIFYING -> {}
                Capture.PlaybackState.ERROR -> {
                    showError(captureState.error)
                }
                else -> {}
            }
        }
    }

    /**
     * Same handling as checkMovieCapture, except the episode from the state is passed on, so the
     * start event and the player's work data include it.
     */
    internal suspend fun checkShowCapture(captureState: VerificationViewModel.ShowCaptureState) {
        withContext(Dispatchers.Main) {
            when (captureState.captureState) {
                Capture.PlaybackState.VERIFIED -> {
                    captureState.stream?.let {
                        launchStream(it, captureState.episode)
                    }
                }
                Capture.PlaybackState.VERIFYING -> {}
                Capture.PlaybackState.ERROR -> {
                    showError(captureState.error)
                }
                else -> {}
            }
        }
    }

    /**
     * popBackStack is queued, not immediate. The first fragment in the manager's list is then
     * checked, and if it is a ShowV3Fragment it gets its focus watcher again.
     */
    private fun goBack() {
        if(!isAdded || null == context) return
        requireActivity().supportFragmentManager.popBackStack()
        val mainFrag = requireActivity().supportFragmentManager.fragments[0]
        if (mainFrag is ShowV3Fragment) {
            mainFrag.addFocusWatcher()
        }
    }

    /**
     * The start events are sent on IO without waiting for them: a movie event when the view model
     * holds a movie, and a work event when an episode is given. The player is then launched and
     * this fragment is popped.
     */
    internal fun launchStream(stream: Stream, episode: ShowV2.Season.Episode? = null){
        if(!isAdded || null == context) return
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.movie?.let {
                NetworkHelperF.eventStartMovie(it)
            }
            episode?.let {
                NetworkHelperF.eventStartWork(viewModel.work,viewModel.show, it)
            }
        }
        loadValsaFen(stream, episode)
        requireActivity().supportFragmentManager.popBackStack()
    }

    /**
     * The player receives the work data as JSON and an identifier of the calling activity. If
     * playerLauncher was never set, nothing is launched.
     */
    private fun loadValsaFen(stream: Stream, episode: ShowV2.Season.Episode?){
        val intent = Intent(requireContext(), ValsaFenActivity::class.java)
        intent.putExtra("workData", gson.toJson(TheoWorkData.createWorkData(stream, viewModel.work, viewModel.movie, episode)))
        intent.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
        // CLEAR_TOP means an existing ValsaFenActivity instance, and anything above it, is
        // cleared rather than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        playerLauncher?.launch(intent)
    }
}
