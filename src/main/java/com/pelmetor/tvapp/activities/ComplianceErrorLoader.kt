package com.pelmetor.tvapp.activities

// Loads the compliance error without a preset message.
internal class ComplianceErrorLoader(private val activity: ValsaFenActivity) {

    suspend fun load() {
        activity.loadComplianceError(null)
    }
}
