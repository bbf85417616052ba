/*
 * Reports device facts from android.os.Build: a model containing "AFT" is classed as Fire TV
 * running Fire OS, and any other model as Android TV running Android.
 */
package com.pelmetor.tvapp.helpers

import android.os.Build
import android.text.TextUtils

class DeviceHelper {
    companion object {

        fun isFireTv(): Boolean {
            return deviceType == "FireTv";
        }

        val deviceType: String get() {
            val model = Build.MODEL
            return if (model.contains("AFT"))
                "FireTv"
            else
                "AndroidTv"
        }

        val osName: String get() {
            val model = Build.MODEL
            return if (model.contains("AFT"))
                "FireOS"
            else
                "Android"
        }


        val deviceName: String get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // startsWith is case-sensitive, so manufacturer "acme" with model "acme box" gives
            // "Acme Box". Manufacturer "acme" with model "box 2" gives "Acme box 2", because the
            // model is only capitalized in the first case.
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

        private fun capitalize(str: String): String {
            if (TextUtils.isEmpty(str)) {
                return str
            }
            val arr = str.toCharArray()
            var capitalizeNext = true

            var phrase = ""
            for (c in arr) {
                // Uppercases the first letter at the start or after whitespace and leaves other
                // characters unchanged. The flag survives non-letters, so "1plus one" becomes
                // "1Plus One".
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c)
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase += c
            }
            return phrase
        }

        val appVersion: String get() {
            return "1.8.88 252";
        }
    }
}
