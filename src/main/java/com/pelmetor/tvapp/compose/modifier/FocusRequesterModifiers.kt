/*
 * Pairs one container modifier with per-child modifiers, in requester order.
 */
package com.pelmetor.tvapp.compose.modifier

import androidx.compose.ui.Modifier

data class FocusRequesterModifiers(
    val parentModifier: Modifier,
    val childModifiers: List<Modifier>,
)
