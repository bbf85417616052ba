/*
 * Holds a context and a URL; enqueueDownload and showInstallOption have empty bodies, so calling
 * them does nothing.
 */
package com.pelmetor.tvapp.helpers

import android.content.Context
import android.net.Uri

class DownloadHelper(private val context: Context, private val url: String) {
    fun enqueueDownload() {
    }

    private fun showInstallOption(destination: String, uri: Uri) {

    }

    companion object
}
