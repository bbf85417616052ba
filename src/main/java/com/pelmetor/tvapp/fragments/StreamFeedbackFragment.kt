package com.pelmetor.tvapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.compose.screens.streamFeedback.StreamFeedbackView
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import com.pelmetor.tvapp.network.StreamFeedbackResponse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Overlay that asks for stream feedback. The answer is recorded locally and sent only on submit.
 */
class StreamFeedbackFragment : Fragment() {
    /**
     * Runs from onDestroy, after the response has been reset to DISMISSED.
     */
    var onDestroyCall: (() -> Unit)? = null
    private val applicationContainer: ApplicationContainer by inject()
    /**
     * Built lazily on first use from the "result" JSON argument, so create this fragment through
     * newInstance.
     */
    private val viewModel: StreamFeedbackViewModel by viewModel {
        val result = requireContext().getSerializer().fromJson(
            arguments?.getString("result"),
            ValsaFenActivity.PlayerResult::class.java,
        )
        parametersOf(result)
    }
    /**
     * Stays DISMISSED until a thumb is pressed.
     */
    private var feedbackResponse: StreamFeedbackResponse = StreamFeedbackResponse.DISMISSED
    /**
     * Empty until a poor answer is picked.
     */
    private var feedbackPoorAnswer: String = ""

    companion object {
        @JvmStatic
        fun newInstance(result: ValsaFenActivity.PlayerResult): StreamFeedbackFragment {
            // The result goes into arguments as JSON so it outlives recreation.
            return StreamFeedbackFragment().apply {
                arguments = Bundle().apply {
                    putString("result", Gson().toJson(result))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stream_feedback_overlay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val composeView = view.findViewById<ComposeView>(R.id.feedbackComposeView)
        composeView.setContent {
            val promptText = viewModel.playerResult.promptText
            val poorText = viewModel.playerResult.poorText
            val poorAnswers = viewModel.playerResult.poorAnswers
            StreamFeedbackView(
                promptText = promptText,
                poorText = poorText,
                poorAnswers = poorAnswers,
                onPoorAnswer = { answer ->
                    recordPoorAnswer(answer)
                },
                onThumbsUp = {
                    recordFeedback(StreamFeedbackResponse.THUMBS_UP)
                },
                onThumbsDown = {
                    recordFeedback(StreamFeedbackResponse.THUMBS_DOWN)
                },
                onDismiss = {
                    sendFeedbackResponse()
                    goBack()
                },

            )
        }
    }

    /**
     * Each press overwrites the last, so the final choice wins.
     */
    private fun recordFeedback(feedbackResponse: StreamFeedbackResponse) {
        this.feedbackResponse = feedbackResponse
    }

    private fun recordPoorAnswer(answer: String) {
        feedbackPoorAnswer = answer
    }

    /**
     * Must run before goBack, while viewModel is still reachable.
     */
    private fun sendFeedbackResponse() {
        NetworkHelperF.sendStreamFeedbackEvent(
            response = feedbackResponse,
            answer = feedbackPoorAnswer,
            streamId = this.viewModel.playerResult.streamId,
            workId = this.viewModel.playerResult.workId,
            currentTime = this.viewModel.playerResult.currentTime,
            wasInAdBreak = this.viewModel.playerResult.wasInAdBreak
        )
        // Only the "Other" answer triggers the extra post, and it sends just the stream id.
        if (feedbackPoorAnswer == "Other") {
            NetworkHelper.postStreamFeedback(this.viewModel.playerResult.streamId)
        }
    }

    private fun goBack() {
        if (isAdded && context != null) {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after any submit has already been sent, so it never changes what was posted.
        recordFeedback(StreamFeedbackResponse.DISMISSED)
        onDestroyCall?.invoke()
    }
}
