/*
 * Gson-mapped compliance error payload: a message, the service name and a list of occupations,
 * each giving a channel, client, profile, service, stream id and work title.
 */
package com.pelmetor.tvapp.models.errors

import com.google.gson.annotations.SerializedName

data class ComplianceError(
    @SerializedName("message")
    var message: String,
    @SerializedName("occupation")
    var occupation: List<Occupation>,
    @SerializedName("service")
    var service: String
) {
    /**
     * Each property is filled from the snake_case JSON key on its annotation.
     */
    data class Occupation(
        @SerializedName("channel_name")
        var channelName: String,
        @SerializedName("client")
        var client: String,
        @SerializedName("profile_name")
        var profileName: String,
        @SerializedName("service_name")
        var serviceName: String,
        @SerializedName("stream_id")
        var streamId: String,
        @SerializedName("work_title")
        var workTitle: String
    )
}
