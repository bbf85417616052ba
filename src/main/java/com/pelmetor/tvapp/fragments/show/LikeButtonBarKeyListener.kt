/*
 * Moves focus out of the like button bar on D-pad presses: down goes to the first playback focus
 * requester, up goes to the description view, and any other key is left unconsumed.
 */
package com.pelmetor.tvapp.fragments.show

import androidx.compose.ui.input.key.KeyEvent

import com.pelmetor.tvapp.databinding.FragmentShowV3Binding

class LikeButtonBarKeyListener(
    private val fragment: ShowV3Fragment,
    private val binding: FragmentShowV3Binding,
) : Function1<KeyEvent, Boolean> {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        // Only ACTION_DOWN matches, so key releases fall through to false.
        return when {
            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN && event.action == android.view.KeyEvent.ACTION_DOWN -> {
                fragment.playBackFocusRequesters[0].requestFocus()
                true
            }

            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP && event.action == android.view.KeyEvent.ACTION_DOWN -> {
                binding.tvDescription.requestFocus()
                true
            }

            else -> false
        }
    }
}
