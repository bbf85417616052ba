/*
 * Returns the same fixed platform name that Platform.name reports.
 */
package com.pelmetor.marina.util

fun platform(): String = "Android"
