/*
 * Converts ADEVENT to and from plain strings. Output is the constant name in lowercase. Input is
 * uppercased before lookup, so either case is accepted.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AdEventEnumSerializer : KSerializer<ADEVENT> {
    // ADEVENT.serializer() is this object itself, so the descriptor is its own: a string.
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.pelmetor.marina.models.ADEVENT", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ADEVENT {
        // An unknown name makes valueOf throw IllegalArgumentException; "ad_begin" becomes
        // AD_BEGIN.
        return ADEVENT.valueOf(decoder.decodeString().uppercase())
    }

    override fun serialize(encoder: Encoder, value: ADEVENT) {
        // For an enum, toString gives the constant name, so AD_MIDPOINT is written as
        // "ad_midpoint".
        encoder.encodeString(value.toString().lowercase())
    }
}
