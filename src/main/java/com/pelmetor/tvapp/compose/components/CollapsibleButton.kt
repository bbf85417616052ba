package com.pelmetor.tvapp.compose.components

import androidx.compose.animation.AnimatedVisibility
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
 * Button of the landing's playback bar: always its icon, and its text after a 10dp gap while it is
 * focused, or all the time when expanded is true. Gap and text slide in and out with the focus.
 */
@Composable
fun CollapsibleButton(
    modifier: Modifier = Modifier,
    colors: ButtonColors,
    expanded: Boolean = false,
    icon: @Composable () -> Unit,
    text: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    val showText = expanded || focused
    Button(
        onClick = onClick,
        modifier = modifier.onFocusChanged { focused = it.isFocused },
        shape = ButtonDefaults.shape(shape = RoundedCornerShape(4.dp)),
        colors = colors,
    ) {
        icon()
        AnimatedVisibility(visible = showText, content = collapsibleButtonGap)
        AnimatedVisibility(visible = showText) { text() }
    }
}
