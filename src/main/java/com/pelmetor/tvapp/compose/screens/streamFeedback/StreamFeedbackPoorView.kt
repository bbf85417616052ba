/*
 * Shows a TV feedback card that asks what went wrong with a stream, with a bold prompt, one button
 * per answer, an "Other" button and a footer line. Each answer button passes its own text to
 * onOption, and "Other" calls onOther. Each button is tied to an entry of focusRequesters by its
 * position, "Other" takes the last entry, and focus moves to the first answer when the view is
 * first composed. The same requester list goes to createFocusGroupParentModifier, and its result
 * is applied to the whole Card.
 */
package com.pelmetor.tvapp.compose.screens.streamFeedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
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
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Text

import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.compose.modifier.createFocusGroupParentModifier

/**
 * focusRequesters must hold at least one more entry than answers, so that "Other" gets its own
 * requester. The default holds four, which fits up to three answers, and remember keeps the same
 * instances across recompositions.
 */
@OptIn(ExperimentalTvMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun StreamFeedbackPoorView(
    modifier: Modifier = Modifier,
    promptText: String,
    answers: List<String>,
    onOption: (String) -> Unit,
    onOther: () -> Unit,
    focusRequesters: List<FocusRequester> = remember { List(4) { FocusRequester() } }
) {

    // toList hands the helper a new list instance, while the buttons below still index the
    // original list.
    val focusModifier = createFocusGroupParentModifier(focusRequesters.toList())

    // Runs on first composition and again only if a different requester list is passed; the
    // default list is remembered, so a recomposition keeps it. Index 0 must be attached to a
    // button when this runs, so answers must be non-empty.
    LaunchedEffect(focusRequesters) {
        focusRequesters[0].requestFocus()
    }

    // The card is centred horizontally and sized to its content, but it never gets narrower than
    // 350dp or wider than 600dp.
    Card(
        modifier = modifier
            .wrapContentWidth(align = Alignment.CenterHorizontally)
            .widthIn(min = 350.dp, max = 600.dp)
            .then(focusModifier)
    ) {

        // The gradient runs from a translucent dark grey at the top to solid black at the bottom.
        // The padding keeps the 300dp buttons clear of the card edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xE64A4A4A),
                            Color.Black,
                        )
                    )
                )
                .padding(horizontal = 66.dp, vertical = 40.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = promptText,
                modifier = Modifier
                    .padding(bottom = 24.dp),
                color = colorResource(id = R.color.tv_dark_text_color),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            // All answer buttons and "Other" share one colour set, and a focused button turns
            // white with black content.
            val buttonColors = ButtonDefaults.colors(
                containerColor = colorResource(id = R.color.white20),
                contentColor = Color.White,
                focusedContainerColor = Color.White,
                focusedContentColor = Color.Black,
                pressedContainerColor = colorResource(id = R.color.white40),
                pressedContentColor = Color.White
            )

            // The requester is chosen with indexOf, which returns the first match. With duplicate
            // answers such as ["Audio", "Audio"], both buttons get index 0, so they share one
            // requester. The answer at index size-1 would share a requester with "Other".
            answers.forEach { answer ->
                Button(
                    onClick = { onOption(answer) },
                    modifier = Modifier
                        .size(width = 300.dp, height = 45.dp)
                        .focusRequester(focusRequesters[answers.indexOf(answer)]),
                    shape = ButtonDefaults.shape(RoundedCornerShape(8.dp)),
                    colors = buttonColors
                ) {
                    // The text colour is set explicitly, so it overrides the button's content
                    // colours. fillMaxHeight followed by wrapContentHeight centres the line
                    // vertically inside the 45dp button.
                    Text(
                        text = answer,
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = colorResource(id = R.color.tv_dark_surface_3),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // Because it uses last() rather than answers.size, "Other" with three answers and four
            // requesters gets index 3, one past the final answer at index 2.
            Button(
                onClick = onOther,
                modifier = Modifier
                    .size(width = 300.dp, height = 45.dp)
                    .focusRequester(focusRequesters.last()),
                shape = ButtonDefaults.shape(RoundedCornerShape(8.dp)),
                colors = buttonColors,
                content = { Text("Other") }
            )

            Text(
                text = "Feedback helps us improve",
                color = colorResource(id = R.color.white60),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}


@Preview
@Composable
private fun StreamFeedbackPoorViewPreview() {

    // With the default four requesters, these three answers take indices 0 to 2, and "Other" takes
    // index 3.
    val answers = listOf("Freezing", "Audio", "Resolution")

    StreamFeedbackPoorView(
        promptText = "We want to help! What issue did you run into?",
        answers = answers,
        onOption = { },
        onOther = { }
    )
}
