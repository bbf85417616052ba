package com.pelmetor.tvapp.data.environment

import com.pelmetor.tvapp.BuildConfig

/**
 * The backends the app can talk to, each with its REST API, web site, analytics collector and
 * Pier socket host. value is what PreferenceHelper stores and reads back with valueOf, so it is
 * the constant's own name. Alpha has an API of its own and shares staging's other hosts.
 */
enum class EnvironmentType(
    val value: String,
    val baseUrl: String,
    val webUrl: String,
    val analyticsUrl: String,
    val pierUrl: String
) {
    PRODUCTION("PRODUCTION", BuildConfig.BASE_URL, BuildConfig.BASE_URL_WEB, BuildConfig.BASE_URL_FINNEGAN, BuildConfig.BASE_URL_PIER),
    STAGING("STAGING", BuildConfig.BASE_URL_STAGING, BuildConfig.BASE_URL_WEB_STAGING, BuildConfig.BASE_URL_FINNEGAN_STAGING, BuildConfig.BASE_URL_PIER_STAGING),
    ALPHA("ALPHA", BuildConfig.BASE_URL_ALPHA, BuildConfig.BASE_URL_WEB_STAGING, BuildConfig.BASE_URL_FINNEGAN_STAGING, BuildConfig.BASE_URL_PIER_STAGING)
}
