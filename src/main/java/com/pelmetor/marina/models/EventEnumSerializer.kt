/*
 * Converts EVENT to and from a plain JSON string by constant name. It lowercases on write and
 * uppercases on read, so encoding and then decoding returns the same constant.
 */
package com.pelmetor.marina.models

import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object EventEnumSerializer : KSerializer<EVENT> {
    // EVENT.serializer() is this object itself, so the descriptor is its own: a string.
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.pelmetor.marina.models.EVENT", PrimitiveKind.STRING)

    /**
     * Locale.ROOT keeps the case change independent of the device locale. A name that matches no
     * constant makes valueOf throw IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): EVENT =
        EVENT.valueOf(decoder.decodeString().uppercase(Locale.ROOT))

    /**
     * toString yields the enum name, so SEEKED is written as "seeked".
     */
    override fun serialize(encoder: Encoder, value: EVENT) =
        encoder.encodeString(value.toString().lowercase(Locale.ROOT))
}
