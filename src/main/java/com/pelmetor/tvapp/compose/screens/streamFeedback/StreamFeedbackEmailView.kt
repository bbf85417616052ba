/*
 * Shows a centered card confirming that an email was sent. It holds a title, an OK button and a
 * footer line, and clicking OK calls onDismiss. The button takes focus when it first appears, so a
 * remote's select key can dismiss the card straight away. The caller's modifier and focus
 * requester both go to the button, not to the card.
 */
package com.pelmetor.tvapp.compose.screens.streamFeedback

import androidx.compose.foundation.background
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R

/**
 * The modifier parameter sizes and decorates the OK button only, so a caller cannot position the
 * card through it. Passing a requester lets the caller move focus back to the button later.
 */
@Composable
fun StreamFeedbackEmailView(
    modifier: Modifier = Modifier,
    requester: FocusRequester = FocusRequester(),
    onDismiss: () -> Unit,
) {

    // The effect runs after the first composition, once focusRequester has been attached to the
    // button, so requestFocus finds its target. It runs again only when a different requester
    // instance is passed.
    LaunchedEffect(requester) {
        requester.requestFocus()
    }

    // The card shrinks to its content, but never below 350 dp or above 600 dp, and sits centered
    // in the width it is given.
    Card(
        Modifier
            .wrapContentWidth(Alignment.CenterHorizontally)
            .widthIn(min = 350.dp, max = 600.dp)
    ) {
        // The gradient runs top to bottom, from the given colour to black, behind the 66 dp and 40
        // dp padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(Color(0xE64A4A4A), Color.Black)
                    )
                )
                .padding(horizontal = 66.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title
            Text(
                text = "We emailed you - just reply with what happened and we'll look into it!",
                color = colorResource(R.color.tv_dark_text_color),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 24.dp)
            )

            // When focused, the button swaps to a white container with black text, so the focused
            // state stands out on a TV screen.
            Button(
                onClick = onDismiss,
                modifier = modifier
                    .size(width = 100.dp, height = 60.dp)
                    .focusRequester(requester),
                shape = ButtonDefaults.shape(
                    shape = RoundedCornerShape(8.dp)
                ),
                colors = ButtonDefaults.colors(
                    containerColor = colorResource(R.color.white20),
                    contentColor = Color.White,
                    focusedContainerColor = Color.White,
                    focusedContentColor = Color.Black,
                    pressedContainerColor = colorResource(R.color.white40),
                    pressedContentColor = Color.White
                )
            ) {
                Text(
                    text = "OK",
                    textAlign = TextAlign.Center,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // This adds 16 dp between the button and the footer text, on top of the title's 24 dp
            // bottom padding above the button.
            Spacer(Modifier.height(16.dp))

            // Centered message
            Text(
                text = "Feedback helps us improve",
                color = colorResource(R.color.white60),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun StreamFeedbackEmailViewPreview() {
    // The preview uses the default requester and a no-op dismiss handler.
    StreamFeedbackEmailView(
        onDismiss = {},
    )
}
