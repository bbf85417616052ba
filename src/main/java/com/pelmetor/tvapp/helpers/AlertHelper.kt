package com.pelmetor.tvapp.helpers

import android.content.DialogInterface
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.network.ServerErrorDialog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AlertHelper : KoinComponent {
    private val applicationContainer: ApplicationContainer by inject()

    /**
     * Shows the alert over the active activity as a ServerErrorDialog, which decides whether that
     * activity shows errors at all; its one button passes the dialog to act. Must be called on the
     * main thread. Nothing is shown when no activity is active.
     */
    fun alert(title: String?, message: String, act: ((DialogInterface) -> Unit)? = null) {
        val activity = applicationContainer.activeActivity ?: return
        ServerErrorDialog(activity, title, message, act ?: {}).display()
    }
}
