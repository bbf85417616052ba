/*
 * Renders a string as a square black-and-white QR code bitmap.
 */
package com.pelmetor.tvapp.helpers

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

class QRCodeHelper {

    companion object {
        /**
         * ZXing encodes the string into a size-by-size matrix and throws WriterException if that
         * fails. Each set module becomes a black pixel and every other pixel is white, in an
         * RGB_565 bitmap with no alpha.
         */
        fun generateQRCode(string: String, size: Int): Bitmap {
            val bitMatrix: BitMatrix = QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, size, size)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)


            for (x in 0 until size) {
                for (y in 0 until size) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            return bitmap
        }
    }
}
