/*
 * Builds modifiers that make a container a focus group which remembers its last focused child when
 * focus leaves and restores it when focus comes back. The caller attaches parentModifier to the
 * container and childModifiers[i] to the child that owns childFocusRequesters[i].
 */
package com.pelmetor.tvapp.compose.modifier

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

@Composable
fun createFocusRestorationModifiers(
    childFocusRequesters: List<FocusRequester>,
): FocusRequesterModifiers {
    // Passing the same list keeps the parent's fallback target tied to the children's own
    // requesters.
    val parentModifier = createFocusGroupParentModifier(childFocusRequesters)
    val childModifiers = childFocusRequesters.map { Modifier.focusRequester(it) }
    return FocusRequesterModifiers(parentModifier, childModifiers)
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun createFocusGroupParentModifier(childFocusRequesters: List<FocusRequester>): Modifier {
    // remember keeps one parent requester across recompositions, so save and restore act on the
    // same requester.
    val parentFocusRequester = remember { FocusRequester() }

    return Modifier
        .focusRequester(parentFocusRequester)
        .focusProperties(remember<FocusProperties.() -> Unit>(childFocusRequesters) {
            {
                // Remember the focused child when focus leaves the group
                exit = {
                    parentFocusRequester.saveFocusedChild()
                    FocusRequester.Default
                }

                // Restore the last focused child, or fall back to the first child
                enter = {
                    if (parentFocusRequester.restoreFocusedChild()) {
                        // Cancel stops the default focus search, because restoreFocusedChild has
                        // already moved focus to the saved child.
                        FocusRequester.Cancel
                    } else {
                        // first() throws on an empty list, so at least one child requester is
                        // needed whenever focus enters with nothing saved.
                        childFocusRequesters.first()
                    }
                }
            }
        })
        .focusGroup()
}
