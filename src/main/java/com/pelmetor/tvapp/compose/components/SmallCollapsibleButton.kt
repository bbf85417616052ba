package com.pelmetor.tvapp.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults

/**
 * Smaller CollapsibleButton for the like bar: its icon, and its text after a 5dp gap only while it
 * is focused, with less padding so it fits a low bar.
 */
@Composable
fun SmallCollapsibleButton(
    modifier: Modifier = Modifier,
    colors: ButtonColors,
    icon: @Composable () -> Unit,
    text: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Button(
        onClick = onClick,
        modifier = modifier.onFocusChanged { focused = it.isFocused },
        shape = ButtonDefaults.shape(shape = RoundedCornerShape(4.dp)),
        colors = colors,
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
    ) {
        icon()
        AnimatedVisibility(visible = focused, content = smallCollapsibleButtonGap)
        AnimatedVisibility(visible = focused) { text() }
    }
}
