/*
 * Feedback choices on a stream, each holding a fixed lowercase string in value.
 */
package com.pelmetor.tvapp.network

enum class StreamFeedbackResponse(val value: String) {
    THUMBS_UP("thumbs_up"),
    THUMBS_DOWN("thumbs_down"),
    DISMISSED("dismissed")
}
