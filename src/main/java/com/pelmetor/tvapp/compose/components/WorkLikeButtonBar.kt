/*
 * Draws a horizontal pair of TV buttons for liking and disliking, with each label and colour
 * scheme chosen from one integer state. Focus handling comes from createFocusRestorationModifiers.
 * Its parent modifier goes on the row and its first two child modifiers go on the two buttons, so
 * the list it returns must hold at least two entries. Clicks are passed straight to the caller's
 * callbacks, and the caller must supply the new likeState for the buttons to change.
 */
package com.pelmetor.tvapp.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.compose.modifier.createFocusRestorationModifiers

@Composable
fun WorkLikeButtonBar(
    modifier: Modifier = Modifier,
    likeState: Int = 0, // 1 = liked, -1 = disliked, 0 = none
    focusRequesters: List<FocusRequester> = listOf(FocusRequester(), FocusRequester()),
    onLikeClick: () -> Unit = {},
    onDislikeClick: () -> Unit = {}
) {
    // Focus restoration modifiers
    val modifiers = createFocusRestorationModifiers(focusRequesters)

    // Only the exact values 1 and -1 count as a choice. For example, likeState 1 gives "Liked" and
    // "Dislike", -1 gives "Like" and "Disliked", and 0 or any other value such as 2 gives "Like"
    // and "Dislike".
    val likeButtonText = if (likeState == 1) "Liked" else "Like"
    val dislikeButtonText = if (likeState == -1) "Disliked" else "Dislike"

    // The caller's modifier comes first and the focus parent modifier is chained after it, with a
    // fixed 14dp gap between the buttons.
    Row(
        modifier = modifier.then(modifiers.parentModifier),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Like/Unlike button
        SmallCollapsibleButton(
            modifier = modifiers.childModifiers[0]
                .height(30.dp)
                .padding(0.dp),
            colors = if (likeState == 1) {
                // Previously liked - use subscribe colors
                ButtonDefaults.subscribeColors()
            } else {
                // Default like button colors
                ButtonDefaults.playBackColors()
            },
            icon = thumbUpIcon,
            text = {
                Text(
                    text = likeButtonText,
                    modifier = Modifier.padding(0.dp),
                    color = colorResource(id = R.color.tv_dark_surface_3)
                )
            },
            onClick = onLikeClick
        )

        // Dislike/UndoDislike button
        SmallCollapsibleButton(
            modifier = modifiers.childModifiers[1]
                .height(30.dp)
                .padding(0.dp),
            colors = if (likeState == -1) {
                // Previously disliked - use subscribe colors
                ButtonDefaults.subscribeColors()
            } else {
                // Default dislike button colors (same as play button style)
                ButtonDefaults.playBackColors()
            },
            icon = thumbDownIcon,
            text = {
                Text(
                    text = dislikeButtonText,
                    modifier = Modifier.padding(0.dp),
                    color = colorResource(id = R.color.tv_dark_surface_3)
                )
            },
            onClick = onDislikeClick
        )
    }
}

/**
 * This is the scheme for a button that is not the active choice. The focused and pressed states
 * share one container and content colour pair, so pressing a focused button does not change how it
 * looks.
 */
@Composable
private fun ButtonDefaults.playBackColors(): ButtonColors {
    return colors(
        containerColor = colorResource(R.color.white20),
        contentColor = colorResource(R.color.tv_dark_text_color),
        focusedContainerColor = colorResource(R.color.tv_dark_text_color),
        focusedContentColor = colorResource(R.color.tv_dark_surface_3),
        pressedContainerColor = colorResource(R.color.tv_dark_text_color),
        pressedContentColor = colorResource(R.color.tv_dark_surface_3)
    )
}

/**
 * This is the scheme for the active choice. The content colour stays the link text colour in every
 * state, while the container colours match playBackColors.
 */
@Composable
private fun ButtonDefaults.subscribeColors(): ButtonColors {
    return colors(
        containerColor = colorResource(R.color.white20),
        contentColor = colorResource(R.color.tv_dark_link_text_color),
        focusedContainerColor = colorResource(R.color.tv_dark_text_color),
        focusedContentColor = colorResource(R.color.tv_dark_link_text_color),
        pressedContainerColor = colorResource(R.color.tv_dark_text_color),
        pressedContentColor = colorResource(R.color.tv_dark_link_text_color)
    )
}
