/*
 * Groups the account email with app, device and OS version strings; each default is computed when
 * an instance is built without that argument.
 */
package com.pelmetor.tvapp.compose.screens.data

import android.os.Build
import com.pelmetor.tvapp.models.User

data class AccountData(
    val emailAccount: String = User.shared!!.email,
    val appVersion: String = "1.8.88 (252)",
    val deviceVersion: String = Build.MODEL + " (" + Build.PRODUCT + ")",
    val osVersion: String = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
)
