/*
 * Address family that a lookup should return; UNDEFINED accepts either family.
 */
package com.pelmetor.marina.util

enum class IPType {
    UNDEFINED,
    V4,
    V6
}
