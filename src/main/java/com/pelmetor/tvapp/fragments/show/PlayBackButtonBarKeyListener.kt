/*
 * Routes D-pad presses on the playback button bar: down goes to the Episodes button or to More
 * Like This, up goes to the first like focus requester, and returning true consumes the press.
 */
package com.pelmetor.tvapp.fragments.show

import androidx.compose.ui.input.key.KeyEvent

import com.pelmetor.tvapp.databinding.FragmentShowV3Binding

class PlayBackButtonBarKeyListener(
    private val fragment: ShowV3Fragment,
    private val binding: FragmentShowV3Binding,
) : Function1<KeyEvent, Boolean> {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        return when {
            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN && event.action == android.view.KeyEvent.ACTION_DOWN -> {
                // Any focusId other than the Episodes button's id, even an unset one, sends focus
                // to More Like This.
                if (fragment.focusId == binding.bEpisodes.id)
                    binding.bEpisodes.requestFocus()
                else
                    binding.bMoreLikeThis.requestFocus()
                true
            }

            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP && event.action == android.view.KeyEvent.ACTION_DOWN -> {
                fragment.likedFocusRequesters[0].requestFocus()
                true
            }

            else -> false
        }
    }
}
