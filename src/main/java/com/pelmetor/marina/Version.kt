package com.pelmetor.marina

/**
 * Version of the Marina library.
 * **/
object Version {
    /**
     * A compile-time constant, so code using it sees a new value only after rebuilding.
     */
    const val MARINA_VERSION = "3.0.28"
}
