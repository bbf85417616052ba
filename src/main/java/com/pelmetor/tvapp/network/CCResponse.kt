package com.pelmetor.tvapp.network

import com.github.kittinunf.fuel.core.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * success is true only for a 2xx code. The JSON fields stay null unless the body starts with { or
 * [.
 */
class CCResponse(var responseCode: Int) {
    var request: CCRequest? = null
    var responseMessage: String? = null
    var response: Response? = null
    var stringResponse: String? = null
    var jsonResponse: JSONObject? = null
    var jsonArrayResponse: JSONArray? = null
    var success: Boolean = false
}
