/*
 * Wraps composable content in the TV Material theme with the app's TV typography.
 */
package com.pelmetor.tvapp.compose.theme

import androidx.compose.runtime.Composable
import androidx.tv.material3.MaterialTheme

@Composable
fun AppTvTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        typography = appTypographyTv,
        content = content
    )
}
