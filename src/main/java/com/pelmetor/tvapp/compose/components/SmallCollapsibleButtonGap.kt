/*
 * Supplies a fixed 5 dp horizontal gap, half of collapsibleButtonGap, with the same
 * AnimatedVisibilityScope receiver so the two can be swapped.
 */
package com.pelmetor.tvapp.compose.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Only the Spacer width differs from collapsibleButtonGap.
 */
@OptIn(ExperimentalAnimationApi::class)
internal val smallCollapsibleButtonGap: @Composable AnimatedVisibilityScope.() -> Unit =
    {
  Spacer(modifier = Modifier.width(5.dp))
}
