/*
 * Names which account dialog, if any, the screen should show.
 */
package com.pelmetor.tvapp.compose.screens.viewModels

enum class AccountUiState {
    None,
    SubscriptionDialog,
    DeleteDialog,
    DeleteReceivedDialog,
    DeleteErrorDialog
}
