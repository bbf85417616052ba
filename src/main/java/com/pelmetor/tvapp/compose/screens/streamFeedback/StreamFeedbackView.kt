/*
 * Shows a dimmed full-screen overlay that takes a TV viewer through a short survey about stream
 * quality. StreamFeedbackView keeps the current StreamFeedbackStep in remembered state and draws
 * the matching step view. Each lambda it hands to a step view first calls the caller's callback
 * and then moves the step forward. Thumbs up leads to THANKS and thumbs down to POOR; from POOR, a
 * listed answer leads to THANKS and Other leads to EMAIL. StreamFeedbackThumbsView puts its two
 * FeedbackButtons in one focus group and focuses thumbs up first.
 */
package com.pelmetor.tvapp.compose.screens.streamFeedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.compose.modifier.createFocusGroupParentModifier

@Composable
fun StreamFeedbackView(
    modifier: Modifier = Modifier,
    promptText: String,
    poorText: String,
    poorAnswers: List<String>,
    onPoorAnswer: (String) -> Unit,
    onThumbsUp: () -> Unit,
    onThumbsDown: () -> Unit,
    onDismiss: () -> Unit
) {
    // The step lives only as long as this composition, because remember is used rather than
    // rememberSaveable. It starts at THUMBS each time the view enters the composition.
    val state = remember { mutableStateOf(StreamFeedbackStep.THUMBS) }

    // The half-transparent black fill covers the whole area behind the card, so the content
    // underneath stays visible but dimmed. contentAlignment centres whichever step view is shown.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {
        // Reading state.value here subscribes this composable to the step, so an assignment in any
        // callback recomposes it and swaps the view.
        when (state.value) {
            StreamFeedbackStep.THUMBS -> {
                // The caller's callback runs before the step changes. A thumbs up goes straight to
                // THANKS and skips the issue list.
                StreamFeedbackThumbsView(
                    promptText = promptText,
                    onThumbsUp = {
                        onThumbsUp()
                        state.value = StreamFeedbackStep.THANKS
                    },
                    onThumbsDown = {
                        onThumbsDown()
                        state.value = StreamFeedbackStep.POOR
                    }
                )
            }

            StreamFeedbackStep.POOR -> {
                // A listed answer is passed on unchanged and ends at THANKS. The Other choice
                // sends the fixed string "Other" through the same onPoorAnswer and then leads to
                // EMAIL instead.
                StreamFeedbackPoorView(
                    promptText = poorText,
                    answers = poorAnswers,
                    onOption = { answer ->
                        onPoorAnswer(answer)
                        state.value = StreamFeedbackStep.THANKS
                    },
                    onOther = {
                        onPoorAnswer("Other")
                        state.value = StreamFeedbackStep.EMAIL
                    }
                )
            }

            // EMAIL and THANKS are the only exits. They hand onDismiss straight to their button and
            // never reset the step, so the caller must remove this view.
            StreamFeedbackStep.EMAIL -> {
                StreamFeedbackEmailView(
                    onDismiss = onDismiss
                )
            }

            StreamFeedbackStep.THANKS -> {
                StreamFeedbackThankYouView(
                    onDismiss = onDismiss
                )
            }
        }
    }
}

/**
 * The focus requesters default to remembered instances, so a caller can pass its own to move focus
 * from outside.
 */
@Composable
fun StreamFeedbackThumbsView(
    modifier: Modifier = Modifier,
    promptText: String,
    thumbsUpFocusRequester: FocusRequester = remember { FocusRequester() },
    thumbsDownFocusRequester: FocusRequester = remember { FocusRequester() },
    onThumbsUp: () -> Unit,
    onThumbsDown: () -> Unit
) {
    // Both requesters go to the group modifier, which is chained onto the Card below so the two
    // buttons share one parent.
    val focusGroupParentModifier = createFocusGroupParentModifier(
        listOf(thumbsUpFocusRequester, thumbsDownFocusRequester)
    )
    // Keyed on the requester, so focus lands on thumbs up when first shown and again whenever a
    // different requester instance is passed in; the default one is remembered across
    // recompositions.
    LaunchedEffect(thumbsUpFocusRequester) {
        thumbsUpFocusRequester.requestFocus()
    }
    // wrapContentWidth lets the card shrink to its content and stay centred, and widthIn keeps it
    // between 350 and 600 dp. A short prompt gives a 350 dp card; a long prompt stops at 600 dp
    // and wraps.
    Card(
        modifier = modifier
            .wrapContentWidth(Alignment.CenterHorizontally)
            .widthIn(min = 350.dp, max = 600.dp)
            .then(focusGroupParentModifier)
    ) {
        // The 66 dp side padding leaves 218 dp of inner width at the 350 dp minimum and 468 dp at
        // the 600 dp maximum.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf<Color>(Color(0xE64A4A4A), Color.Black)
                    )
                )
                .padding(horizontal = 66.dp, vertical = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = promptText,
                modifier = Modifier.padding(bottom = 24.dp),
                color = colorResource(R.color.tv_dark_text_color),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // spacedBy with CenterHorizontally centres the buttons as a group with 18 dp between
            // them. Two 100 dp buttons plus the gap come to 218 dp, exactly the inner width of the
            // narrowest card.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(18.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // This button carries thumbsUpFocusRequester, which the LaunchedEffect above
                // focuses when the view appears.
                FeedbackButton(
                    modifier = Modifier
                        .focusRequester(thumbsUpFocusRequester),
                    icon = R.drawable.ic_thumb_up,
                    contentDescription = "Thumbs Up",
                    onClick = onThumbsUp
                )

                FeedbackButton(
                    modifier = Modifier
                        .focusRequester(thumbsDownFocusRequester),
                    icon = R.drawable.ic_thumb_down,
                    contentDescription = "Thumbs Down",
                    onClick = onThumbsDown
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The prompt comes from the caller, but this caption is a fixed string.
            Text(
                text = "Feedback helps us improve",
                color = colorResource(R.color.white60),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }

}

/**
 * Each button is a fixed 100 by 60 dp with a 26 dp icon. On focus the colours invert to a white
 * container with black content, which shows the D-pad position.
 */
@Composable
private fun FeedbackButton(
    modifier: Modifier,
    icon: Int,
    contentDescription: String,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .size(width = 100.dp, height = 60.dp),
        shape = ButtonDefaults.shape(shape = RoundedCornerShape(8.dp)),
        colors = ButtonDefaults.colors(
            containerColor = colorResource(R.color.white20),
            contentColor = Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black,
            pressedContainerColor = colorResource(R.color.white40),
            pressedContentColor = Color.White
        )
    ) {
        // The Box fills the button's content area so the icon sits centred within it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = contentDescription,
                modifier = Modifier.size(26.dp)
            )
        }
    }
}

/**
 * All callbacks here do nothing, and the step is internal state, so the preview shows the THUMBS
 * step.
 */
@Preview
@Composable
private fun StreamFeedbackViewPreview() {
    StreamFeedbackView(
        promptText = "How was your streaming experience during this show?",
        poorText = "We want to help! What issue did you run into?",
        poorAnswers = listOf("Freezing", "Audio", "Resolution"),
        onPoorAnswer = {},
        onThumbsUp = {},
        onThumbsDown = {},
        onDismiss = {},

    )
}
