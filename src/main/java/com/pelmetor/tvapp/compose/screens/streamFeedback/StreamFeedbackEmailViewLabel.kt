/*
 * Draws a bold, centred "Done" label that fills the space it gets inside a Row.
 */
package com.pelmetor.tvapp.compose.screens.streamFeedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R

@Composable
fun RowScope.StreamFeedbackEmailViewLabel() {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .wrapContentHeight(Alignment.CenterVertically),
        text = "Done",
        textAlign = TextAlign.Center,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        color = colorResource(id = R.color.tv_dark_surface_3)
    )
}
