package com.pelmetor.tvapp.helpers

import java.util.UUID

class UUIDHelper {

    /**
     * Each call returns a new random version 4 UUID; sessionID is fixed once per UUIDHelper
     * instance.
     */
    fun generateNewID(): String {
        return UUID.randomUUID().toString()
    }

    // Default UUID for starting session, is never changed or destroyed, is always going the same
    val sessionID = generateNewID()
}
