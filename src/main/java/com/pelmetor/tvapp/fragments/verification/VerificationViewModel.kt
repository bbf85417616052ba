/*
 * Verifies a movie's current offering, or an episode's current offering, on an IO coroutine and
 * reports progress as CaptureState or ShowCaptureState values. Each run first emits VERIFYING. It
 * then reads the network flags to pick test mode and asks the capture repository to verify the
 * offering. If the capture has no errorData, the stream is fetched and VERIFIED is emitted; if it
 * has errorData or anything throws, ERROR is emitted. Movie states go only to moviePlaybackState,
 * while episode states go to showPlaybackState and are also stored per episode id.
 */
package com.pelmetor.tvapp.fragments.verification

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelmetor.marina.models.ErrorData
import com.pelmetor.marina.models.PierException
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.data.repository.CaptureRepository
import com.pelmetor.tvapp.models.Capture
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.Offering
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.Stream
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class VerificationViewModel(
    val work: WorkV2,
    var movie: MovieV2?,
    var show: ShowV2?,
    applicationContainer: ApplicationContainer,
    private val captureRepository: CaptureRepository
) : AndroidViewModel(applicationContainer.application) {

    /**
     * stream is filled only in the VERIFIED state and error only in the ERROR state.
     */
    data class CaptureState(
        val captureState: Capture.PlaybackState,
        val stream: Stream?,
        val error: ErrorData? = null
    )

    /**
     * The episode field lets one flow carry interleaved states from several episodes being
     * verified at once.
     */
    data class ShowCaptureState(
        val captureState: Capture.PlaybackState,
        val stream: Stream?,
        val error: ErrorData? = null,
        val episode: ShowV2.Season.Episode? = null
    )

    /**
     * With no replay or buffer, emit suspends until current collectors take the value, and the
     * value is lost if nothing is collecting.
     */
    private val _moviePlaybackState = MutableSharedFlow<CaptureState>()
    val moviePlaybackState: SharedFlow<CaptureState> = _moviePlaybackState

    private val _showPlaybackState = MutableSharedFlow<ShowCaptureState>()
    val showPlaybackState: SharedFlow<ShowCaptureState> = _showPlaybackState
    /**
     * Last state per episode id, kept because showPlaybackState does not replay. A screen can read
     * here what it missed.
     */
    // Written by each episode's verification on its own IO thread.
    private val _showVerificationStates = java.util.concurrent.ConcurrentHashMap<Int, ShowCaptureState>()
    /**
     * This is a read-only view of the live concurrent map, so it shows later writes too.
     */
    val showVerificationStates: Map<Int, ShowCaptureState> = _showVerificationStates

    fun verifyMovie() {
        // If movie or its currentOffer is null, nothing is emitted at all.
        viewModelScope.launch(Dispatchers.IO) {
            val offering = movie?.currentOffer
            if (offering != null) {
                fullVerifyMovie(offering)
            }
        }
    }

    private suspend fun fullVerifyMovie(offering: Offering) {
        val stateFlow = _moviePlaybackState
        
        stateFlow.emit(CaptureState(Capture.PlaybackState.VERIFYING, null))
        try {
            val currentFlags = NetworkHelper.getCurrentFlags()
            // Any protocol other than exactly "http" turns on test mode.
            val testMode = currentFlags.passthroughProtocol != "http"
            val capture = captureRepository.verifyOffering(offering, testMode)
            // The repository can report a failure in its result instead of throwing, so both paths
            // end in ERROR.
            if (capture.errorData != null) {
                stateFlow.emit(CaptureState(Capture.PlaybackState.ERROR, null, error = capture.errorData))
                return
            }

            updateMovieStream(offering.offerId)
        } catch (e: Exception) {
            // A null or empty exception message falls back to a generic text.
            val message = e.message.takeIf { !it.isNullOrEmpty() } ?: "An unexpected error occurred"
            // A PierException keeps its own errorData, and the computed message is then unused.
            val error = if (e is PierException) {
                e.errorData
            } else {
                ErrorData(message = message)
            }
            stateFlow.emit(CaptureState(Capture.PlaybackState.ERROR, null, error = error))
        }
    }

    fun verifyShow(episode: ShowV2.Season.Episode) {
        // Each call starts its own coroutine, so several episodes can be verified at the same
        // time.
        viewModelScope.launch(Dispatchers.IO) {
            val offering = episode.currentOffer
            if (offering != null) {
                fullVerifyShow(offering, episode)
            }
        }
    }

    private suspend fun setLastVerificationState(episode: ShowV2.Season.Episode, verificationState: ShowCaptureState) {
        // The map is written before the emit, so the state is kept even when no one collects or
        // the emit suspends.
        _showVerificationStates[episode.id] = verificationState
        _showPlaybackState.emit(verificationState)
    }

    private suspend fun fullVerifyShow(offering: Offering, episode: ShowV2.Season.Episode) {
        val verificationState = ShowCaptureState(Capture.PlaybackState.VERIFYING, null, episode = episode)
        setLastVerificationState(episode, verificationState)
        try {
            val currentFlags = NetworkHelper.getCurrentFlags()
            val testMode = currentFlags.passthroughProtocol != "http"
            val capture = captureRepository.verifyOffering(offering, testMode)
            if (capture.errorData != null) {
                val state = ShowCaptureState(Capture.PlaybackState.ERROR, null, error = capture.errorData, episode = episode)
                setLastVerificationState(episode, state)
                return
            }
            // Exceptions from the stream fetch are caught below and reported as ERROR for this
            // episode.
            updateShowStream(offering.offerId, episode)
        } catch (e: Exception) {
            val message = e.message.takeIf { !it.isNullOrEmpty() } ?: "An unexpected error occurred"
            val error = if (e is PierException) {
                e.errorData
            } else {
                ErrorData(message = message)
            }
            val state = ShowCaptureState(Capture.PlaybackState.ERROR, null, error = error, episode = episode)
            setLastVerificationState(episode, state)
        }
    }

    private suspend fun updateMovieStream(offeringId: Int) {
        // A throw here reaches the catch in fullVerifyMovie, so the movie ends in ERROR instead of
        // VERIFIED.
        val stream = NetworkHelper.getStream(offeringId)
        _moviePlaybackState.emit(CaptureState(Capture.PlaybackState.VERIFIED, stream))
    }

    private suspend fun updateShowStream(offeringId: Int, episode: ShowV2.Season.Episode) {
        val stream = NetworkHelper.getStream(offeringId)
        val verificationState = ShowCaptureState(Capture.PlaybackState.VERIFIED, stream, episode = episode)
        setLastVerificationState(episode, verificationState)
    }
}
