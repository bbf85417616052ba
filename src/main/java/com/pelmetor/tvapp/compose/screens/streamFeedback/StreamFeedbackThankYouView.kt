/*
 * Shows the thank-you card that closes the stream feedback flow. The card holds a bold thank-you
 * heading, a Close button and a short note below it. When the card appears, focus is moved onto
 * the button so a TV remote can dismiss the card at once. Clicking the button calls onDismiss.
 */
package com.pelmetor.tvapp.compose.screens.streamFeedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R

/**
 * The caller's modifier is applied to the Close button, not to the card. The focusRequester
 * modifier attaches the requester to the button during composition, and LaunchedEffect runs after
 * that, so the button is ready to take focus.
 */
@Composable
fun StreamFeedbackThankYouView(
    modifier: Modifier = Modifier,
    requester: FocusRequester = FocusRequester(),
    onDismiss: () -> Unit,
) {
    // Move focus to the dismiss button once shown
    LaunchedEffect(requester) { requester.requestFocus() }

    // widthIn keeps the card between 350dp and 600dp wide, and wrapContentWidth centres it in a
    // wider parent. For example, in a 1920dp-wide parent the card is at most 600dp wide and sits
    // in the middle.
    Card(
        modifier = Modifier
            .wrapContentWidth(Alignment.CenterHorizontally)
            .widthIn(350.dp, 600.dp),
    ) {
        // The background is applied before the padding, so the gradient also fills the 66dp and
        // 40dp padded margins.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(Color(0xE64A4A4A), Color.Black)),
                )
                .padding(horizontal = 66.dp, vertical = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Thank you, you’re the best!",
                modifier = Modifier.padding(bottom = 24.dp),
                color = colorResource(R.color.tv_dark_text_color),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // The button has a fixed size of 100 by 60dp. When focused, it switches to a white
            // background with black text, which makes the remote's focus plainly visible.
            Button(
                onClick = onDismiss,
                modifier = modifier
                    .size(width = 100.dp, height = 60.dp)
                    .focusRequester(focusRequester = requester),
                shape = ButtonDefaults.shape(RoundedCornerShape(8.dp)),
                colors = ButtonDefaults.colors(
                    containerColor = colorResource(id = R.color.white20),
                    contentColor = Color.White,
                    pressedContainerColor = colorResource(id = R.color.white40),
                    pressedContentColor = Color.White,
                    focusedContainerColor = Color.White,
                    focusedContentColor = Color.Black,
                ),
                content = { Text(text = stringResource(R.string.close)) },
            )
            // This gap separates the button from the footer note below it.
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Feedback helps us improve",
                color = colorResource(id = R.color.white60),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * The preview uses a do-nothing dismiss callback and the default focus requester.
 */
@Composable
@Preview
private fun StreamFeedbackThankYouViewPreview() {
    StreamFeedbackThankYouView(onDismiss = {})
}
