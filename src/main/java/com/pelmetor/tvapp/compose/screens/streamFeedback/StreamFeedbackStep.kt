/*
 * Lists the stages that the stream feedback flow can move through.
 */
package com.pelmetor.tvapp.compose.screens.streamFeedback

internal enum class StreamFeedbackStep {
    THUMBS,
    POOR,
    EMAIL,
    THANKS,
}
