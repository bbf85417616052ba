package com.pelmetor.tvapp.activities

// Initializes the player once the stream is loaded.
internal class StreamInitializer(private val activity: ValsaFenActivity) {

    fun run() {
        activity.initializePlayer()
    }
}
