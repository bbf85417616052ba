/*
 * All fields default to null; message becomes VerificationError's exception message.
 */
package com.pelmetor.tvapp.network

data class VerificationErrorDetails(
    val title: String? = null,
    val message: String? = null,
    val recourse: String? = null
)
