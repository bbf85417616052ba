package com.pelmetor.marina.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DoubleToStringSerializer: KSerializer<Double> {
    override val descriptor: SerialDescriptor = String.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Double) {

        //value is truncated to one decimal place
        encoder.encodeString(value.toString().take(value.toString().indexOf('.') + 2))
    }

    /**
     * Reads back only the shortened text, so the dropped digits are lost. Non-numeric text throws
     * NumberFormatException.
     */
    override fun deserialize(decoder: Decoder): Double = decoder.decodeString().toDouble()
}
