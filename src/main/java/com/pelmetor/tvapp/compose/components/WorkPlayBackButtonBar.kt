/*
 * Builds a horizontal bar of playback actions from a Playable: a play button with a progress line
 * under it, filter and offer buttons that appear only when the subscription can play, and a
 * watchlist toggle. WorkPlayBackButtonBar reads flags and text from the Playable and wires each
 * button to a caller callback. It attaches focus-restoration modifiers, built from one shared list
 * of focus requesters, to the row and its buttons. PlayButton uses ConstraintLayout to place the
 * progress row directly beneath the play button. Both color helpers build tv-material3 button
 * palettes for these buttons.
 */
package com.pelmetor.tvapp.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.compose.modifier.createFocusRestorationModifiers
import com.pelmetor.tvapp.fragments.movie.Playable

/**
 * Neutral palette. Unfocused buttons use the white20 container with the text color as content.
 * Focused and pressed states both switch to the text color as container with surface-3 content.
 */
@Composable
private fun playBackColors(defaults: ButtonDefaults): ButtonColors = defaults.colors(
    containerColor = colorResource(R.color.white20),
    contentColor = colorResource(R.color.tv_dark_text_color),
    pressedContainerColor = colorResource(R.color.tv_dark_text_color),
    pressedContentColor = colorResource(R.color.tv_dark_surface_3),
    focusedContainerColor = colorResource(R.color.tv_dark_text_color),
    focusedContentColor = colorResource(R.color.tv_dark_surface_3)
)

/**
 * Identical to playBackColors except for the unfocused container, which uses the accent color. A
 * button with this palette therefore differs only while unfocused; focused or pressed, it looks
 * the same as the neutral buttons.
 */
@Composable
private fun subscribeColors(defaults: ButtonDefaults): ButtonColors = defaults.colors(
    containerColor = colorResource(R.color.tv_dark_text_accent_color),
    contentColor = colorResource(R.color.tv_dark_text_color),
    pressedContainerColor = colorResource(R.color.tv_dark_text_color),
    pressedContentColor = colorResource(R.color.tv_dark_surface_3),
    focusedContainerColor = colorResource(R.color.tv_dark_text_color),
    focusedContentColor = colorResource(R.color.tv_dark_surface_3)
)

/**
 * Index 0 of focusRequesters goes straight to the play button and is read unconditionally, so an
 * empty list throws. The other buttons get their modifiers from childModifiers at fixed indexes 1
 * to 3.
 */
@Composable
fun WorkPlayBackButtonBar(
    modifier: Modifier = Modifier,
    playable: Playable,
    downBelow: Boolean,
    focusRequesters: List<FocusRequester> = listOf(
        FocusRequester(),
        FocusRequester(),
        FocusRequester(),
        FocusRequester(),
        FocusRequester(),
        FocusRequester()
    ),
    onPlayback: () -> Unit,
    onSetFilters: () -> Unit,
    onSelectOffer: () -> Unit,
    toggleWatchList: () -> Unit
) {
    // Label and icon are picked together as a Pair. When onWatchList is true the button shows
    // "Remove from Watchlist" with the check icon; otherwise it shows "Add to Watchlist" with the
    // add icon.
    val (watchListButtonText, watchListDrawableId) = if (playable.onWatchList) {
        "Remove from Watchlist" to R.drawable.ic_check
    } else {
        "Add to Watchlist" to R.drawable.ic_add_watchlist
    }

    // parentModifier goes on the Row, and childModifiers are taken by fixed index below. As a
    // result, indexes do not shift when the middle buttons are left out.
    val modifiers = createFocusRestorationModifiers(focusRequesters)

    Row(modifier = modifier.then(modifiers.parentModifier), horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top) {
        PlayButton(
            playable = playable,
            downBelow = downBelow,
            focusRequester = focusRequesters[0],
            onPlayback = onPlayback
        )

        // If the subscription cannot play, the filter and offer buttons are skipped and the row
        // holds only the play and watchlist buttons. The watchlist button still uses
        // childModifiers[3].
        if (playable.subscriptionCanPlay) {
            CollapsibleButton(
                modifier = modifiers.childModifiers[1],
                colors = playBackColors(ButtonDefaults),
                true,
                icon = filterIcon,
                text = {
                    Text(playable.filterText)
                },
                onClick = onSetFilters
            )

            CollapsibleButton(
                modifier = modifiers.childModifiers[2],
                colors = playBackColors(ButtonDefaults),
                icon = watchWithIcon,
                text = {
                    Text(playable.catalogName)
                },
                onClick = onSelectOffer
            )
        }

        CollapsibleButton(
            modifier = modifiers.childModifiers[3],
            colors = playBackColors(ButtonDefaults),
            icon = {
                Icon(
                    painter = painterResource(
                        id = watchListDrawableId
                    ),
                    contentDescription = null,
                    modifier = Modifier.height(24.dp)
                )
            },
            text = {
                Text(watchListButtonText)
            },
            onClick = toggleWatchList
        )
    }

    // Focus the play button when the bar is first shown
    LaunchedEffect(focusRequesters[0]) {
        // Because the effect is keyed on the requester instance, it runs on first composition. It
        // runs again only if a different requester arrives at index 0.
        focusRequesters[0].requestFocus()
    }
}

@Composable
private fun PlayButton(
    playable: Playable,
    downBelow: Boolean,
    focusRequester: FocusRequester,
    onPlayback: () -> Unit
) {
    ConstraintLayout {
        // Two references are used: the play button, and the progress row anchored to it.
        val (playButton, timeline) = createRefs()

        // Pinned to the top-start of the layout. The play button's requester is attached directly
        // rather than through childModifiers.
        CollapsibleButton(
            modifier = Modifier
                .constrainAs(playButton) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .focusRequester(focusRequester = focusRequester)
            ,
            colors = if (playable.subscriptionCanPlay) playBackColors(ButtonDefaults) else subscribeColors(
                ButtonDefaults
            ),
            true,
            icon = playIcon,
            text = {
                Text(
                    text = if (playable.buttonText.isNotBlank()) {
                        // A non-blank buttonText always wins. Otherwise, a non-blank trailerUrl
                        // gives "Trailer", and with neither the label is "Play". For example, a
                        // blank buttonText plus a trailer URL shows "Trailer".
                        playable.buttonText
                    } else {
                        if (!playable.trailerUrl.isNullOrBlank()) {
                            "Trailer"
                        } else {
                            "Play"
                        }
                    }
                )
            },
            onClick = onPlayback
        )

        // Progress row is kept in the layout but hidden when there is no progress or the bar sits below
        Row(
            modifier = Modifier
                .alpha(if (playable.progress > 0 && !downBelow) 1f else 0f)
                .padding(top = 8.dp)
                .constrainAs(timeline) {
                    // Placed below the button and aligned to its start edge. The 8dp top padding
                    // creates the gap between them.
                    top.linkTo(playButton.bottom)
                    start.linkTo(playButton.start)
                    // ...and its end edge, so the bar is as wide as the button
                    end.linkTo(playButton.end)
                    width = Dimension.fillToConstraints
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // progress is treated as a 0 to 100 value, so 40 becomes 0.4 of the bar.
            // focusable(false) keeps D-pad focus off the indicator.
            LinearProgressIndicator(
                progress = playable.progress / 100f,
                color = colorResource(id = R.color.tv_dark_link_text_color),
                backgroundColor = Color(0x4dffffff),
                modifier = Modifier
                    .weight(1f)
                    .focusable(false)
            )

            // The indicator has weight 1f, so this label keeps its natural width and the indicator
            // fills the remaining width of the button.
            Text(
                text = playable.timeLeft,
                color = colorResource(id = R.color.tv_dark_text_tertiary_color),
                modifier = Modifier.padding(start = 7.dp),
                fontSize = 10.sp
            )
        }
    }
}
