/*
 * Drives the account dialogs through one state flow that starts at None. A subscription check
 * leads to either the subscription dialog or the delete confirmation. A delete request then leads
 * to the received or the error dialog. Both network calls run on the IO dispatcher, and clearing
 * the state returns it to None.
 */
package com.pelmetor.tvapp.compose.screens.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmetor.tvapp.compose.screens.data.AccountData
import com.pelmetor.tvapp.network.NetworkHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AccountViewModel(val accountData: AccountData): ViewModel() {

    private val _accountUiState: MutableStateFlow<AccountUiState> = MutableStateFlow(AccountUiState.None)
    var accountUiState: Flow<AccountUiState> = _accountUiState

    fun checkSubscription() {
        viewModelScope.launch(Dispatchers.IO) {
            // Resetting to None first makes a repeated result count as a change, because a
            // StateFlow skips a value equal to its current one.
            _accountUiState.emit(AccountUiState.None)
            val response = NetworkHelper.getSubscriptions()
            // Any current subscription leads to the subscription dialog; only a response with none
            // current, an empty one included, reaches the delete confirmation.
            val filteredData = response.filter { it.isCurrent }
            if (filteredData.isNotEmpty()) {
                _accountUiState.emit(AccountUiState.SubscriptionDialog)
            } else {
                _accountUiState.emit(AccountUiState.DeleteDialog)
            }
        }
    }

    fun requestDelete() {
        viewModelScope.launch(Dispatchers.IO) {
            _accountUiState.emit(AccountUiState.None)
            val response = NetworkHelper.deleteAccount()
            if (response) {
                _accountUiState.emit(AccountUiState.DeleteReceivedDialog)
            } else {
                _accountUiState.emit(AccountUiState.DeleteErrorDialog)
            }
        }
    }

    fun clearState() {
        // This is set at once, not launched, so a job still running can overwrite it afterwards.
        _accountUiState.value = AccountUiState.None
    }

}
