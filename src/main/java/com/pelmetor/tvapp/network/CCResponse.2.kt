package com.pelmetor.tvapp.network

val CCResponse.isSuccess
    get() = responseCode in 200..299
val CCResponse.isError
    get() = responseCode in 400..499
/**
 * Overlaps isError, since 401, 403 and 451 all fall within 400..499.
 */
val CCResponse.isUnauthorized: Boolean
    get() = intArrayOf(401, 403, 451).contains(responseCode)
val CCResponse.isServerError: Boolean
    get() = responseCode in 500..599
