// Stand-in for the unserved androidx.tv:tv-material library (androidx.tv.material3), written from
// the app's calls only: MaterialTheme(typography, content) and Typography. The theme hands its
// typography to Text (bodyLarge) and Button (labelLarge) below it; there is no colour scheme, the
// content colour outside a Button is light, for the app's dark screens.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The text styles of the theme: body text and button labels. */
class Typography(
    val bodyLarge: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 24.sp),
    val labelLarge: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium),
)

internal val LocalTypography = staticCompositionLocalOf { Typography() }

/** Style a Text takes when it sets none itself. */
internal val LocalTextStyle = compositionLocalOf { Typography().bodyLarge }

/** Colour of Text and Icon when they set none; a Button sets its state's content colour. */
internal val LocalContentColor = compositionLocalOf { Color(0xFFE8E8E8) }

@Composable
fun MaterialTheme(
    typography: Typography,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalTypography provides typography,
        LocalTextStyle provides typography.bodyLarge,
        content = content,
    )
}
