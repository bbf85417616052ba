/*
 * Gson type token that keeps the full List<HeroBanner> generic type, which erasure would otherwise
 * drop.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.HeroBanner

class HeroBannerListTypeToken: TypeToken<List<HeroBanner>>()
