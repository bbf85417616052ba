/*
 * Asks a remote verify service for a capture of an offering and returns a Capture holding the
 * returned id and the offer id. The work runs on the IO dispatcher. A flag picks one of two
 * clients: the shared PierClient or the injected Marina. Both clients send the stored token, the
 * selected profile's id, the device type and the offer id, and both target the current
 * environment's pier URL.
 */
package com.pelmetor.tvapp.data.repository

import com.pelmetor.marina.Marina
import com.pelmetor.marina.models.Options
import com.pelmetor.marina.models.Request
import com.pelmetor.tvapp.data.environment.EnvironmentProvider
import com.pelmetor.tvapp.helpers.DeviceHelper
import com.pelmetor.tvapp.helpers.PreferenceHelper
import com.pelmetor.tvapp.models.Capture
import com.pelmetor.tvapp.models.Offering
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.PierClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CaptureRepository(private val preferences: PreferenceHelper, private val marina: Marina) {
    private val pierClient: PierClient = PierClient.shared
    /**
     * Throws if User.shared or its selected profile is null, because the request is built with !!
     * before the flag is checked.
     */
    suspend fun verifyOffering(offering: Offering, useKMPMarina: Boolean): Capture = withContext(Dispatchers.IO) {
        val verifyRequest = Request(
            preferences.token,
            User.shared!!.selectedProfile!!.id,
            DeviceHelper.deviceType,
            com.pelmetor.marina.models.Offering(offering.offerId)
        )
        val options = Options(EnvironmentProvider.getEnvironment().pierUrl, 60000)
        if (!useKMPMarina) {
            // The shared client's host is set on every call so that it follows the environment
            // chosen at call time.
            pierClient.pierHost = options.url
            return@withContext Capture(
                pierClient.verify(preferences.token!!, User.shared!!.selectedProfile!!.id,
                    offering.offerId, DeviceHelper.deviceType).id, offering.offerId);
        } else {
            val verifyRequestData = marina.verify(verifyRequest, options)
            // The marina client is closed right after its single verify call.
            marina.close()
            return@withContext Capture(verifyRequestData.id, offering.offerId)
        }
    }
}
