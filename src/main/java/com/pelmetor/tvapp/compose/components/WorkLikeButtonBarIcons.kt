/*
 * Provides two icon slots, thumb up and thumb down, as composable lambdas that are built the same
 * way except for their drawable. Each draws a tv-material3 Icon at a fixed 12 by 12 dp with a null
 * content description, so accessibility services treat it as decorative.
 */
package com.pelmetor.tvapp.compose.components

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon
import com.pelmetor.tvapp.R

/**
 * The size modifier comes first, so its 12 dp bounds are already set when the later padding and
 * minimum-size modifiers run.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
internal val thumbUpIcon: @Composable () -> Unit = {
  Icon(
        painter = painterResource(R.drawable.ic_thumb_up),
        contentDescription = null,
        modifier = Modifier.size(12.dp, 12.dp)
          .padding(0.dp)
          .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp)
      )
}

/**
 * This uses the same modifier chain as thumbUpIcon, so both icons stay the same size.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
internal val thumbDownIcon: @Composable () -> Unit = {
  Icon(
        painter = painterResource(R.drawable.ic_thumb_down),
        contentDescription = null,
        modifier = Modifier.size(12.dp, 12.dp)
          .padding(0.dp)
          .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp)
      )
}
