/*
 * Holds an event report: a session id, a location serialized through DoubleToStringSerializer, and
 * an event type kept as Any so it can hold an EVENT or a String. The extra constructors accept
 * either form, and init checks the type when the object is built.
 */
package com.pelmetor.marina.models

import io.github.aakira.napier.Napier
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EventRequest(
    @SerialName("session_id") val sessionId: String,
    @Serializable(DoubleToStringSerializer::class) val location: Double,
    @SerialName("event_type") @Serializable(EventSerializer::class) val eventType: Any
) {
    // Cast to Any so these delegate to the primary constructor instead of themselves
    constructor(sessionId: String, location: Double, eventType: EVENT) : this(sessionId, location, eventType as Any)

    constructor(sessionId: String, location: Double, eventType: String) : this(sessionId, location, eventType as Any)

    init {
        // A String that names no EVENT constant is kept and only logged, while any other type
        // throws.
        when (eventType) {
            is EVENT -> Unit
            is String -> try {
                EVENT.valueOf(eventType)
            } catch (e: IllegalArgumentException) {
                Napier.w("Accepted unknown eventType '$eventType'")
            }

            else -> throw IllegalArgumentException("eventType must be an EVENT or String")
        }
    }

}
