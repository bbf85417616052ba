/*
 * Lists the ad playback events that can be reported, each holding its own name as its value, and
 * routes serialization through AdEventEnumSerializer.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.Serializable

@Serializable(with=AdEventEnumSerializer::class)
enum class ADEVENT(val value: String) {
    AD_BREAK_BEGIN("AD_BREAK_BEGIN"),
    AD_BREAK_END("AD_BREAK_END"),
    AD_BEGIN("AD_BEGIN"),
    AD_END("AD_END"),
    AD_FIRST_QUARTILE("AD_FIRST_QUARTILE"),
    AD_MIDPOINT("AD_MIDPOINT"),
    AD_THIRD_QUARTILE("AD_THIRD_QUARTILE")
}
