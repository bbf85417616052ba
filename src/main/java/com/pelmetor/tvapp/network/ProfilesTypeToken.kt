/*
 * Captures List<Profile> as a full generic type for Gson.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.Profile

class ProfilesTypeToken : TypeToken<List<Profile>>()
