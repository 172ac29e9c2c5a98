package com.vungle.ads

import android.graphics.Bitmap
import android.widget.ImageView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The bitmap is set only when invoked, not on construction.
 */
internal class SetBitmapAction(private val imageView: ImageView, private val bitmap: Bitmap) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        imageView.setImageBitmap(bitmap)
    }
}
