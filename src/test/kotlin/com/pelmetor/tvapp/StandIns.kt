package com.pelmetor.tvapp

import standin.backend.BackendServer
import standin.keystore.AndroidKeyStoreProvider
import standin.pier.PierServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Starts the stand-ins of stubs/ (once per JVM) with their seed data, and calls the backend
 * stand-in's admin API.
 */
object StandIns {
    fun start() {
        useAndroidHttp()
        AndroidKeyStoreProvider.install()
        BackendServer.ensureRunning()
        PierServer.ensureRunning()
        admin("POST", "/admin/reset")
        PierServer.reset()
    }

    /**
     * On a device, URL connections go through the platform's own HTTP stack (com.android.okhttp,
     * in android-all); the JVM's own differs (it drops the body of a 401 to a POST), so the host
     * hands https and http URLs to the platform's, once per JVM.
     */
    private fun useAndroidHttp() {
        runCatching {
            URL.setURLStreamHandlerFactory {
                when (it) {
                    "https" -> com.android.okhttp.HttpsHandler()
                    "http" -> com.android.okhttp.HttpHandler()
                    else -> null
                }
            }
        }
    }

    /** Calls an admin path of the backend stand-in, e.g. admin("POST", "/admin/reset"); gives the body. */
    fun admin(method: String, path: String, json: String? = null): String {
        val connection = URL("https://api.media.example$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (json != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        return (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
    }
}
