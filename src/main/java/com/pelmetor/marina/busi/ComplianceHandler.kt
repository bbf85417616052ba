package com.pelmetor.marina.busi

import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

/**
 * Class used to deal with compliance related convenience methods.
 **/
class ComplianceHandler {

    // Atomic reference, safe to share across threads & coroutines
    private val handlerRef: AtomicRef<(() -> Unit)?> = atomic(null)

    // Internal install fn
    internal fun install(handler: () -> Unit) {
        this.handlerRef.value = handler
    }

    // Internal cleanup fn
    internal fun close() {
        this.handlerRef.value = null
    }

    // An internal call used to fire the
    // compliance handler installed by the host app
    internal fun runHandler() {
        // The reference is read once, so a concurrent close cannot make this invoke null. With
        // nothing installed it does nothing.
        handlerRef.value?.invoke()
    }

}
