package com.pelmetor.marina.models

/**
 * Sealed, so a when over its subtypes can be exhaustive without else.
 */
sealed class PierData
