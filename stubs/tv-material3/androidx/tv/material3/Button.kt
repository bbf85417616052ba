// Stand-in for the unserved androidx.tv:tv-material library (androidx.tv.material3), written from
// the app's calls only: Button, ButtonColors and ButtonDefaults.colors(...)/shape(...). The button
// is focusable with the D-pad (also in touch mode), clicks on D-pad centre / Enter or a tap, and
// takes its container colour, content colour and shape from its state: pressed, focused or resting.
package androidx.tv.material3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Container and content colours of a Button for each of its states. */
class ButtonColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val focusedContainerColor: Color,
    internal val focusedContentColor: Color,
    internal val pressedContainerColor: Color,
    internal val pressedContentColor: Color,
)

/** Shape of a Button for each of its states. */
class ButtonShape internal constructor(
    internal val shape: Shape,
    internal val focusedShape: Shape,
    internal val pressedShape: Shape,
)

object ButtonDefaults {
    internal val ContentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
    internal val MinWidth = 58.dp
    internal val MinHeight = 40.dp

    fun shape(
        shape: Shape,
        focusedShape: Shape = shape,
        pressedShape: Shape = shape,
    ): ButtonShape = ButtonShape(shape, focusedShape, pressedShape)

    fun colors(
        containerColor: Color,
        contentColor: Color,
        focusedContainerColor: Color,
        focusedContentColor: Color,
        pressedContainerColor: Color,
        pressedContentColor: Color,
    ): ButtonColors = ButtonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        focusedContainerColor = focusedContainerColor,
        focusedContentColor = focusedContentColor,
        pressedContainerColor = pressedContainerColor,
        pressedContentColor = pressedContentColor,
    )
}

/**
 * tonalElevation is taken for the call's sake: it tints only a theme's surface colour, and this
 * stand-in has no colour scheme, so the given container colours are drawn as they are.
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ButtonShape,
    colors: ButtonColors,
    @Suppress("UNUSED_PARAMETER") tonalElevation: Dp = 0.dp,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val containerColor = when {
        pressed -> colors.pressedContainerColor
        focused -> colors.focusedContainerColor
        else -> colors.containerColor
    }
    val contentColor = when {
        pressed -> colors.pressedContentColor
        focused -> colors.focusedContentColor
        else -> colors.contentColor
    }
    val currentShape = when {
        pressed -> shape.pressedShape
        focused -> shape.focusedShape
        else -> shape.shape
    }
    Row(
        modifier = modifier
            .focusProperties { canFocus = true }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .clip(currentShape)
            .background(containerColor, currentShape)
            .defaultMinSize(minWidth = ButtonDefaults.MinWidth, minHeight = ButtonDefaults.MinHeight)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
            LocalTextStyle provides LocalTypography.current.labelLarge,
        ) {
            content()
        }
    }
}
