package com.pelmetor.tvapp.fragments

import androidx.lifecycle.AndroidViewModel
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.data.repository.ApplicationContainer

/**
 * Holds the PlayerResult passed in through Koin parametersOf when the fragment first reads it.
 */
class StreamFeedbackViewModel(
    val playerResult: ValsaFenActivity.PlayerResult, private val applicationContainer: ApplicationContainer
): AndroidViewModel(applicationContainer.application) {

}
