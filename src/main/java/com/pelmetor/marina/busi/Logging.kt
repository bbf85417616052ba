package com.pelmetor.marina.busi

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

/**
 * Convenience class used to unify installing logging
 * across Marina
 * */
object Logging {

    private var isInit = false

    /**
     * Can be called in places where we want to
     * standardize logging. This is called
     * in Marina class's constructor, but note it's
     * also idempotent, so calling is (in nearly
     * all cases) completely safe even if it's
     * already been called once!
     **/
    fun initialize() {
        // Only the first call installs the tagged debug logger. Later calls do nothing, and
        // loggers the host app adds are left in place.
        if (!isInit) {
            // This is really just meant to be a convenience
            // fallback... Consumers of Marina can
            // blow away and/or replace as needed!
            Napier.base(DebugAntilog("MarinaLogging"))
            isInit = true
        }
    }
}
