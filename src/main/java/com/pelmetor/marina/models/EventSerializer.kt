package com.pelmetor.marina.models

import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes EventRequest's eventType, which is an EVENT or a String, as one string. An EVENT, and a
 * String that names one, take EVENT's wire form (the lower-case name); any other String is sent as
 * given.
 */
object EventSerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.pelmetor.marina.models.EventSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Any) {
        when (value) {
            is EVENT -> EventEnumSerializer.serialize(encoder, value)
            is String -> toEvent(value)?.let { EventEnumSerializer.serialize(encoder, it) }
                ?: encoder.encodeString(value)
            else -> throw IllegalArgumentException("eventType must be an EVENT or String")
        }
    }

    /**
     * A known name comes back as its EVENT, anything else as the String read.
     */
    override fun deserialize(decoder: Decoder): Any {
        val value = decoder.decodeString()
        return toEvent(value) ?: value
    }

    private fun toEvent(name: String): EVENT? =
        EVENT.entries.firstOrNull { it.name == name.uppercase(Locale.ROOT) }
}
