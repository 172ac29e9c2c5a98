/*
 * Packages a bitmap and image view as a function that shows the bitmap when invoked.
 */
package com.vungle.ads

import android.graphics.Bitmap
import android.widget.ImageView

internal class SetBitmapAction(private val imageView: ImageView, private val bitmap: Bitmap) : () -> Unit {
    override fun invoke() {
        imageView.setImageBitmap(bitmap)
    }
}
