/*
 * Opens an encrypted SharedPreferences file whose keys use AES-256-SIV and whose values use
 * AES-256-GCM, under a master key in the Android key store. build tries createSharedPreferences
 * first. On a GeneralSecurityException it wipes the file, deletes the master key entry and tries
 * once more, and an exception from that second attempt reaches the caller.
 */
package com.pelmetor.tvapp.helpers

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import java.security.GeneralSecurityException
import java.security.KeyStore

internal const val SHARED_PREFS_FILENAME = "2f777de9-f75d-468c-9132-b82d71e2e026"

class EncryptedSharedPreferencesHelper(private val context: Context) {

  /**
   * Built once per helper with the Builder's default alias, which is the alias
   * deleteSharedPreferences removes from the key store.
   */
  private val masterKeyAlias: MasterKey =
    MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

  fun build(): SharedPreferences {
    return try {
      createSharedPreferences()
    } catch (e: GeneralSecurityException) {
      Log.d("EncryptedSharedPreferencesHelper", "Error occurred while create shared pref=$e")
      deleteSharedPreferences()
      createSharedPreferences()
    }
  }

  private fun createSharedPreferences(): SharedPreferences = EncryptedSharedPreferences.create(
      context,
      SHARED_PREFS_FILENAME,
      masterKeyAlias,
      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
  )
  fun clearSharedPreference() {
      // Clears the same-named file through the plain SharedPreferences API, which needs no
      // decryption.
      val sharedPreference = context.getSharedPreferences(SHARED_PREFS_FILENAME,Context.MODE_PRIVATE)
      val editor = sharedPreference.edit()
     editor.clear().apply()
  }

  private fun deleteSharedPreferences() {
    try {
      val sharedPrefsFile = File(context.filesDir.parent + "/shared_prefs/" + SHARED_PREFS_FILENAME + ".xml")
      // Clearing before deleting also empties the copy Android keeps in memory for this name,
      // which deleting the file alone would leave.
      clearSharedPreference()
      if (sharedPrefsFile.exists()) {
        val deleted = sharedPrefsFile.delete()
        Log.d("EncryptedSharedPreferencesHelper", "Shared pref file deleted=$deleted; path=${sharedPrefsFile.absolutePath}")
      } else {
        Log.d("EncryptedSharedPreferencesHelper", "Shared pref file non-existent; path=${sharedPrefsFile.absolutePath}")
      }
      // The master key lives in the Android key store, so it is deleted there.
      val keyStore = KeyStore.getInstance("AndroidKeyStore")
      keyStore.load(null)
      keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
    } catch (e: Exception) {
      // Any failure is only logged, so build still goes on to its second attempt.
      Log.d("EncryptedSharedPreferencesHelper:", "Error occurred while trying to reset shared pref=$e")
    }
  }
}
