/*
 * Describes feature state for the app: a status string, integer flags by key, optional meta
 * params, and a header and message for the user. header and message use the deserialized values
 * when present. Otherwise they derive text from status: update prompts for BANNED and DEPRECATED,
 * and empty text for ALLOWED or any unknown status.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

class Features {
    /**
     * Defaults to allowed, so an instance with no status shows no prompt.
     */
    var status: String = STATUS_ALLOWED
    var flags: Map<String, Int> = emptyMap()

    /**
     * For example, with status DEPRECATED and no header key this returns "New Version Available";
     * a present empty header is returned as is.
     */
    val header: String
        get() {
            return if (_header != null) {
                _header!!
            } else {
                when (status) {
                    Features.STATUS_ALLOWED -> ""
                    Features.STATUS_BANNED -> "New Version Available"
                    Features.STATUS_DEPRECATED -> "New Version Available"
                    else -> {
                        ""
                    }
                }
            }
        }
    val message: String
        get() {
            return if (_message != null) {
                _message!!
            } else {
                when (status) {
                    Features.STATUS_ALLOWED -> ""
                    Features.STATUS_BANNED -> "To continue filtering, update to the latest version of PelmeTor."
                    Features.STATUS_DEPRECATED -> "Update to enjoy the latest features on PelmeTor."
                    else -> {
                        ""
                    }
                }
            }

        }
    /**
     * Null only when the JSON lacks the key, which makes header fall back to the status text.
     */
    @SerializedName("header")
    private var _header: String? = null
    @SerializedName("message")
    private var _message: String? = null
    private var param: String? = null

    var meta: Meta? = null

    companion object {
        const val STATUS_ALLOWED = "ALLOWED"
        const val STATUS_BANNED = "BANNED"
        const val STATUS_DEPRECATED = "DEPRECATED"
    }

    class Meta {
        var params: String = ""
    }
}
