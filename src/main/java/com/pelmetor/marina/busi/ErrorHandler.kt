package com.pelmetor.marina.busi

import com.pelmetor.marina.models.PierException

import io.github.aakira.napier.Napier

import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException

/**
 * A generic friendly error message used in place of
 * lower level error messages.
 * */
const val friendlyUserMessage = "We are unable to establish a connection with your streaming service at this time"

/**
 * Produces a friendly normalized PierException
 * so that the exposed exceptions are predictable
 * and safe to map to UI copy.
 * */
suspend fun <T> runWithErrorHandler(handler: suspend () -> T) =
    try {
        handler()
    } catch (e: CancellationException) {
        // A cancelled caller stays cancelled; it is not turned into a PierException.
        throw e
    } catch (e: IllegalStateException) {
        // The original exception is logged here because the PierException thrown next carries only
        // the friendly message.
        Napier.e(e.message ?: e.toString(), e)
        throw PierException(friendlyUserMessage)
    } catch (e: IllegalArgumentException) {
        Napier.e(e.message ?: e.toString(), e)
        throw PierException(friendlyUserMessage)
    } catch (e: SocketTimeoutException) {
        Napier.e(e.message ?: e.toString(), e)
        throw PierException(friendlyUserMessage)
    } catch (e: Exception) {
        Napier.e(e.message ?: e.toString(), e)
        // A PierException is rethrown unchanged, keeping its own message, while any other
        // exception is replaced by the friendly message.
        when (e) {
            is PierException -> throw e
            else -> throw PierException(friendlyUserMessage)
        }
    }
