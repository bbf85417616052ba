/*
 * Lays out a help screen as one top-aligned column: a heading, instruction text, a QR code built
 * at run time from the help URL, and a button that reports clicks to the caller's onClick.
 * Fixed-height spacers set the gaps between items, and a weighted spacer at the end takes up any
 * leftover height.
 */
package com.pelmetor.tvapp.compose.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.compose.components.PelmeTorButton
import com.pelmetor.tvapp.helpers.QRCodeHelper

/**
 * Both parameters have defaults, so HelpView() renders with a click handler that does nothing.
 */
@Composable
fun HelpView(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {

    // Colors

    val textColor = colorResource(id = R.color.tv_dark_text_color)

    // The caller's modifier comes first, and 15dp of padding is then added on every side inside
    // it.
    Column(
        modifier = modifier.padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Spacers

        Spacer(modifier = Modifier.height(50.dp))

        // Main header
        Text(
            text = "Help",
            color = textColor,
            fontWeight = FontWeight.Bold,
            fontSize = 26.sp
        )

        Spacer(modifier = Modifier.height(36.dp))

        // Instruction

        Text(
            text = "Scan the QR code with your phone's camera,\nor go to help.streaming.example",
            color = textColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(20.dp))

        // QR Code

        val scanURL = "https://help.streaming.example"

        // QRCodeHelper gets the URL with 512 as its second argument, and its bitmap is scaled into
        // a 160dp square. contentDescription hands screen readers the URL itself.
        Image(
            painter = BitmapPainter(QRCodeHelper.generateQRCode(scanURL, 512).asImageBitmap()),
            contentDescription = scanURL,
            modifier = Modifier
                .width(160.dp)
                .height(160.dp)
        )

        // The button below takes the same 160dp width as the QR code and passes onClick through
        // unchanged.
        Spacer(modifier = Modifier.height(35.dp))

        // Button

        PelmeTorButton(
            Modifier.width(160.dp),
            16.sp,
            onClick = onClick
        )

        // Weight 1 makes this spacer take whatever height the column has left below the button, so
        // spare space collects at the bottom.
        Spacer(modifier = Modifier.weight(1f))
    }
}
