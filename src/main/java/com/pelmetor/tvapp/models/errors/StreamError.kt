/*
 * Gson-mapped stream error envelope holding a check period, message and status, plus an error
 * field of whatever type T the caller supplies.
 */
package com.pelmetor.tvapp.models.errors

import com.google.gson.annotations.SerializedName

data class StreamError<T>(

        @SerializedName("check_period")
        var checkPeriod: Int,
        @SerializedName("error")
        var error: T,
        @SerializedName("message")
        var message: String,
        @SerializedName("status")
        var status: Int
)
