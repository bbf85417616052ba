/*
 * Writes an AdEventRequest as a structure of three string fields: session_id, location and
 * event_type. Reading one back is not supported.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

@Suppress("DEPRECATION")
object AdEventRequestSerializer: KSerializer<AdEventRequest> {
    /**
     * The order here fixes element indices 0 to 2 used in serialize; adInfo has no element of its
     * own and travels inside event_type.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("AdEventRequest") {
        element("session_id", String.serializer().descriptor)
        element("location", Double.serializer().descriptor)
        element("event_type", String.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: AdEventRequest) {
        // Every element, location included, is written as a string. For location 43.6789,
        // indexOf('.') is 2, so take(4) gives "43.6". AD_BEGIN with adInfo "x" gives
        // "ad_begin||x".
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.sessionId)
            //location is truncated to one decimal place
            encodeStringElement(descriptor, 1, value.location.toString().take(value.location.toString().indexOf('.') + 2))
            //event_type and ad_info are concatenated with || and event_type is lowercased
            encodeStringElement(descriptor, 2, value.eventType.value.lowercase() + "||" + value.adInfo)
        }
    }

    /**
     * Any attempt to decode throws NotImplementedError.
     */
    override fun deserialize(decoder: Decoder): AdEventRequest = throw NotImplementedError("Deserialization is not implemented")
}
