package com.pelmetor.tvapp.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Typography
import com.pelmetor.tvapp.R

/**
 * The app font in its three weights; Compose picks the nearest weight a Text asks for.
 */
val appFontFamily = FontFamily(
    Font(R.font.azo_sans_thin, FontWeight.Thin),
    Font(R.font.azo_sans_reg, FontWeight.Normal),
    Font(R.font.azo_sans_med, FontWeight.Medium),
)

/**
 * Typography that AppTvTheme hands to the TV Material theme: body text and button labels in the
 * app font.
 */
val appTypographyTv = Typography(
    bodyLarge = TextStyle(fontFamily = appFontFamily, fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 24.sp),
    labelLarge = TextStyle(fontFamily = appFontFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 20.sp),
)
