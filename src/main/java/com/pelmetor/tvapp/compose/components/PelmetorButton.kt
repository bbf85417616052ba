/*
 * Draws a TV Material button with a centered text label whose corners are square at rest and
 * slightly rounded when focused or pressed, and whose default colors swap the surface and text
 * shades on focus or press.
 */
package com.pelmetor.tvapp.compose.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R

/**
 * Every parameter has a default, so a bare call shows "Done" and does nothing when clicked; the
 * default colors are read from color resources while composing, and an unspecified text size lets
 * the label keep its theme size.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun PelmeTorButton(
    modifier: Modifier = Modifier,
    textSize: TextUnit = TextUnit.Unspecified,
    text: String = "Done",
    colors: ButtonColors = ButtonDefaults.colors(
        containerColor = colorResource(R.color.tv_dark_surface_1),
        contentColor = colorResource(R.color.tv_dark_text_color),
        focusedContainerColor = colorResource(R.color.tv_dark_text_color),
        focusedContentColor = colorResource(R.color.tv_dark_surface_3),
        pressedContainerColor = colorResource(R.color.tv_dark_text_color),
        pressedContentColor = colorResource(R.color.tv_dark_surface_3),
    ),
    onClick: () -> Unit = {},
) {
    // Corner radius changes from 0.dp to 2.5.dp on focus or press.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = ButtonDefaults.shape(
            shape = RoundedCornerShape(0.dp),
            focusedShape = RoundedCornerShape(2.5.dp),
            pressedShape = RoundedCornerShape(2.5.dp)
        ),
        colors = colors,
        tonalElevation = 10.dp
    ) {
        // Filling the width with centered alignment keeps the label centered even when the
        // caller's modifier widens the button.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontSize = textSize
        )
    }
}
