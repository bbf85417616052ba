package com.pelmetor.tvapp.fragments.show

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

// Extension function to safely launch coroutines
fun CoroutineScope.launchCatching(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
) {
    // Exceptions thrown by launch itself are logged rather than rethrown, and the returned Job is
    // discarded.
    try {
        launch(context, start, block)
    } catch (e: Exception) {
        // Falls back to an empty message when the exception carries none.
        Log.e("PelmetorError", e.message ?: "")
    }
}
