/*
 * Supplies a fixed 10 dp horizontal gap, typed with an AnimatedVisibilityScope receiver so it can
 * be passed where animated-visibility content is expected.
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
 * The width is constant, and nothing from the scope receiver is read.
 */
@OptIn(ExperimentalAnimationApi::class)
internal val collapsibleButtonGap: @Composable AnimatedVisibilityScope.() -> Unit = {
  Spacer(modifier = Modifier.width(10.dp))
}
