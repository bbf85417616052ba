// Stand-in for the unserved androidx.tv:tv-material library (androidx.tv.material3), written from
// the app's calls only: Icon(painter, contentDescription, modifier), drawn in the surrounding
// content colour (a Button's colour for its state), 24dp when the painter has no size of its own.
package androidx.tv.material3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun Icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    val tint = LocalContentColor.current
    val intrinsic = painter.intrinsicSize
    val noOwnSize = intrinsic == Size.Unspecified || intrinsic.width.isInfinite() || intrinsic.height.isInfinite()
    val described = if (contentDescription != null) {
        Modifier.semantics {
            this.contentDescription = contentDescription
            role = Role.Image
        }
    } else {
        Modifier
    }
    Box(
        modifier
            .then(if (noOwnSize) Modifier.size(24.dp) else Modifier)
            .paint(painter, colorFilter = ColorFilter.tint(tint), contentScale = ContentScale.Fit)
            .then(described)
    )
}
