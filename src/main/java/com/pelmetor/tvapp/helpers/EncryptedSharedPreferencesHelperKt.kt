@file:JvmName("EncryptedSharedPreferencesHelperKt")

package com.pelmetor.tvapp.helpers

/**
 * Name of the encrypted preferences file. Changing it leaves existing saved data unread.
 */
internal const val SHARED_PREFS_FILENAME = "2f777de9-f75d-468c-9132-b82d71e2e026"
