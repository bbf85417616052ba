/*
 * Shows a Material alert dialog with a bold title, body text and one or two PelmeTorButton
 * actions, all colored from the app's color resources. The function picks its layout once, from
 * whether onDismissClick is null, and builds the same title, text and background slots in both
 * branches. Every button is 160 dp wide with 15 dp padding at its end and bottom, so paired
 * buttons line up. onDismissRequest is what the dialog calls when it is dismissed without a
 * button, such as by the back key, and is separate from the dismiss button's handler.
 */
package com.pelmetor.tvapp.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R

/**
 * This component provides a composable alert dialog composable function.
 */
@Composable
fun PelmetorAlertDialog(
    modifier: Modifier = Modifier,
    title: String = "",
    titleSize: TextUnit = 16.sp,
    text: String = "",
    textSize: TextUnit = 14.sp,
    onDismissRequest: () -> Unit = {},
    confirmButtonText: String = "",
    onConfirmClick: () -> Unit = {},
    onDismissClick: (() -> Unit)? = null,
    dismissButtonText: String = ""
) {
    // Without a dismiss handler only the confirm button is shown.
    if (onDismissClick == null) {
        // Passing null as dismissButton leaves that slot empty, so dismissButtonText is ignored
        // here; a call with no arguments still shows a confirm button, labelled with an empty
        // string, that does nothing when clicked.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                PelmeTorButton(
                    modifier = Modifier
                        .width(160.dp)
                        .padding(start = 0.dp, top = 0.dp, end = 15.dp, bottom = 15.dp),
                    onClick = onConfirmClick,
                    text = confirmButtonText
                )
            },
            modifier = modifier,
            dismissButton = null,
            title = {
                Text(
                    text = title,
                    color = colorResource(R.color.tv_dark_text_color),
                    fontSize = titleSize,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    text = text,
                    color = colorResource(R.color.tv_dark_text_color),
                    fontSize = textSize
                )
            },
            backgroundColor = colorResource(R.color.background_color),
        )
    } else {
        // In this branch onDismissClick is known to be non-null, so it can go straight to the
        // button's onClick; clicking it only runs that handler, and hiding the dialog is left to
        // the caller, as with the confirm button.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                PelmeTorButton(
                    modifier = Modifier
                        .width(160.dp)
                        .padding(start = 0.dp, top = 0.dp, end = 15.dp, bottom = 15.dp),
                    onClick = onConfirmClick,
                    text = confirmButtonText
                )

            },
            modifier = modifier,
            dismissButton = {
                PelmeTorButton(
                    modifier = Modifier
                        .width(160.dp)
                        .padding(start = 0.dp, top = 0.dp, end = 15.dp, bottom = 15.dp),
                    onClick = onDismissClick,
                    text = dismissButtonText
                )
            },
            title = {
                Text(
                    text = title,
                    color = colorResource(R.color.tv_dark_text_color),
                    fontSize = titleSize,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    text = text,
                    color = colorResource(R.color.tv_dark_text_color),
                    fontSize = textSize
                )
            },
            backgroundColor = colorResource(R.color.background_color),
        )
    }
}
