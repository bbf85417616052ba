/*
 * Shows a TV account screen that lists the signed-in email and the app, device and OS versions
 * from an AccountViewModel, with two buttons beneath them. The view model's accountUiState flow
 * decides which alert dialog, if any, appears over the screen. Pressing Delete Account calls
 * checkSubscription. In the confirmation dialog, the Delete Account button calls requestDelete,
 * while Cancel, back and every Ok button call clearState. The first button only forwards the
 * caller's onClick.
 */
package com.pelmetor.tvapp.compose.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.compose.components.PelmeTorButton
import com.pelmetor.tvapp.compose.components.PelmetorAlertDialog
import com.pelmetor.tvapp.compose.screens.data.AccountData
import com.pelmetor.tvapp.compose.screens.viewModels.AccountUiState
import com.pelmetor.tvapp.compose.screens.viewModels.AccountViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Builds the view model directly from sample AccountData, so the preview needs no Koin injection.
 */
@Preview
@Composable
private fun AccountViewPreview() {
    val data = AccountData(
        emailAccount = "person@mail.example",
        appVersion = "1.8.22 (186)",
        deviceVersion = "AOSP tv on x86 (sdk_google_atv_x86)",
        osVersion = "11 (30)",
    )
    AccountView(model = AccountViewModel(data))
}

/**
 * Koin supplies the model by default, and callers can pass their own instead. onClick is wired to
 * the left button only.
 */
@Composable
fun AccountView(
    modifier: Modifier = Modifier,
    model: AccountViewModel = koinViewModel(),
    onClick: () -> Unit = {}
) {
    val account = model.accountData
    // Until the flow emits, the state is None, so the first frame shows no dialog; each later
    // emission recomposes and may swap the dialog shown.
    val status = model.accountUiState.collectAsState(AccountUiState.None).value
    val textColor = colorResource(id = R.color.tv_dark_text_color)
    // This is driven only by the current state and draws nothing when the state is None.
    AccountViewDialogProvider(
        state=status,
        onConfirm = { model.requestDelete() },
        onDismiss = { model.clearState() }
    )
    Column(
        modifier = modifier
            .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 516dp width bounds both the info rows and the button row, so the two buttons
        // line up with its edges.
        Column(
            modifier = Modifier
                .width(516.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(50.dp))
            Text(
                text = "System Info/Account",
                color = textColor,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(36.dp))

            AccountInfoRow(
                label = "Logged in as",
                value = account.emailAccount,
                color = textColor
            )
            AccountInfoRow(label = "App", value = account.appVersion, color = textColor)
            AccountInfoRow(label = "Device", value = account.deviceVersion, color = textColor)
            AccountInfoRow(label = "OS", value = account.osVersion, color = textColor)

            Spacer(modifier = Modifier.height(35.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // No text is passed here, so this button shows PelmeTorButton's default label.
                PelmeTorButton(
                    modifier = Modifier.width(160.dp),
                    textSize = 16.sp,
                    onClick = onClick
                )
                // The weighted spacer takes the width the two 160dp buttons leave, pushing them to
                // opposite sides: 516 - 320 = 196dp of gap.
                Spacer(modifier = Modifier.weight(1f))
                PelmeTorButton(
                    modifier = Modifier.width(160.dp),
                    textSize = 16.sp,
                    text = "Delete Account",
                    onClick = { model.checkSubscription() },
                )
            }

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Draws one label/value line, where the weighted spacer pushes the value to the right end. The
 * 16dp padding applies on every side, so the text of stacked rows sits 32dp apart vertically.
 */
@Composable
private fun AccountInfoRow(
    modifier: Modifier = Modifier,
    color: Color,
    label: String,
    value: String
) {
    Row(
        modifier = modifier
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = color,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = value,
            color = color,
            fontSize = 16.sp,
            textAlign = TextAlign.Right
        )
    }
}

/**
 * Maps each AccountUiState to at most one dialog. Only DeleteDialog receives onConfirm. The error,
 * received and subscription dialogs send both their Ok button and their dismissal to onDismiss, so
 * acknowledging them never starts another delete request.
 */
@Composable
private fun AccountViewDialogProvider(
    state: AccountUiState,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    when(state) {
        AccountUiState.DeleteDialog -> {
            DeleteDialog(
                onConfirm = onConfirm,
                onDismiss = onDismiss,
            )
        }
        AccountUiState.DeleteErrorDialog -> {
            DeleteErrorDialog(
                onConfirm = onDismiss
            )
        }
        AccountUiState.DeleteReceivedDialog -> {
            DeleteReceivedDialog(
                onConfirm = onDismiss
            )
        }
        AccountUiState.None -> {}
        AccountUiState.SubscriptionDialog -> {
            SubscriptionDialog(
                onConfirm = onDismiss
            )
        }
    }
}

/**
 * Cancel and dismissal both call onDismiss; only the confirm button calls onConfirm.
 */
@Composable
private fun DeleteDialog(onConfirm: () -> Unit={}, onDismiss: () -> Unit={}) {
    PelmetorAlertDialog(
        title = "Are you sure you want to delete your account?",
        text = "This will permanently delete your username, password, watchlist, filters, settings and all other data. After confirming, we will begin the process of deleting your account which may take 3-5 business days.",
        onDismissRequest = onDismiss,
        confirmButtonText = "Delete Account",
        onConfirmClick = { onConfirm() },
        onDismissClick = onDismiss,
        dismissButtonText = "Cancel"
    )
}
@Composable
private fun DeleteReceivedDialog(onConfirm: () -> Unit) {
    PelmetorAlertDialog(
        title = "Delete request received.",
        text = "We have received your request to delete your PelmeTor account associated with this email address. Please allow 3-5 business days for your account to be deleted.",
        onDismissRequest = onConfirm,
        confirmButtonText = "Ok",
        onConfirmClick = onConfirm,
    )
}

/**
 * Shown for DeleteErrorDialog; it offers no retry, only Ok, which clears the state through
 * onConfirm.
 */
@Composable
private fun DeleteErrorDialog(onConfirm: () -> Unit) {
    PelmetorAlertDialog(
        title = "Error.",
        text = "We encountered an error processing your delete request.  Please contact customer support to continue.",
        onDismissRequest = onConfirm,
        confirmButtonText = "Ok",
        onConfirmClick = onConfirm,
    )
}

/**
 * Shown for SubscriptionDialog; the title and body carry the same text.
 */
@Composable
private fun SubscriptionDialog(onConfirm: () -> Unit) {
    PelmetorAlertDialog(
        title = "Cancel Existing Subscription",
        text = "Cancel Existing Subscription",
        onDismissRequest = onConfirm,
        confirmButtonText = "Ok",
        onConfirmClick = onConfirm,
    )
}
