/*
 * Provides three icon slots for a button bar, filter, watch-with and play, as composable lambdas
 * that differ only in their drawable. Each fixes the icon height at 24 dp and sets no width. Each
 * has a null content description, so the icons are decorative to accessibility.
 */
package com.pelmetor.tvapp.compose.components

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon
import com.pelmetor.tvapp.R

/**
 * The tint comes from the tv-material3 Icon default, the surrounding content color.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
internal val filterIcon: @Composable () -> Unit = {
  Icon(
        painter = painterResource(R.drawable.ic_filter_icon),
        contentDescription = null,
        modifier = Modifier.height(24.dp)
      )
}

/**
 * This has the same 24 dp height as filterIcon, so the icons line up in the bar.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
internal val watchWithIcon: @Composable () -> Unit = {
  Icon(
        painter = painterResource(R.drawable.ic_watch_with),
        contentDescription = null,
        modifier = Modifier.height(24.dp)
      )
}

/**
 * Changing this height alone would make the play icon stand out from the other two bar icons.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
internal val playIcon: @Composable () -> Unit = {
  Icon(
        painter = painterResource(R.drawable.ic_play_icon),
        contentDescription = null,
        modifier = Modifier.height(24.dp)
      )
}
