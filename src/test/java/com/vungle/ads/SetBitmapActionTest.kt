/*
 * Checks that SetBitmapAction leaves the ImageView empty when built and puts the given bitmap into
 * it when invoked.
 */
package com.vungle.ads

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SetBitmapActionTest {
    @Test
    fun imageViewShowsTheBitmapAfterInvokeOnly() {
        val imageView = ImageView(RuntimeEnvironment.getApplication())
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val action = SetBitmapAction(imageView, bitmap)
        assertNull(imageView.drawable)
        action.invoke()
        // assertSame requires the very Bitmap passed in, not an equal copy.
        assertSame(bitmap, (imageView.drawable as BitmapDrawable).bitmap)
    }
}
