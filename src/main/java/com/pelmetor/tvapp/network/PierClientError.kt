/*
 * Closed set of client failures as Exceptions, so a when over them can be exhaustive; the three
 * wrapping variants keep the throwable as cause and reuse its message.
 */
package com.pelmetor.tvapp.network

sealed class PierClientError(
    message: String?,
    cause: Throwable?
) : Exception(message, cause) {
    data class NetworkError(val error: Throwable) : PierClientError(error.message, error)
    data class JSONError(val error: Throwable) : PierClientError(error.message, error)
    data class UnknownError(val error: Throwable) : PierClientError(error.message, error)
    data class WebSocketError(val reason: String) : PierClientError(reason, null)
    /**
     * Message is details.message, so it is null when no message was given.
     */
    data class VerificationError(val details: VerificationErrorDetails) :
        PierClientError(details.message, null)

    object InvalidEncodedString: PierClientError("Invalid encoded string", null)
    object InvalidURL: PierClientError("Invalid URL", null)
    object InvalidResponse: PierClientError("Invalid response", null)
}
