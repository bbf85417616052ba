/*
 * Serializable offer holding one Int id, serialized under the name offer_id.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Offering(
    @SerialName("offer_id") val offerId: Int
)
