/*
 * File-private singleton function that dismisses whichever dialog it is passed.
 */
package com.pelmetor.tvapp.network

import android.content.DialogInterface

private object StreamDismissHandler : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
