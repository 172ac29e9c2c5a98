/*
 * Runs each job once, as its host would, and prints what it gives back. The four jobs are a Play
 * check whose first answer is a retryable error, an Amazon check on one supervised row, two audio
 * changes seen through the volume flow, and a bitmap set on an image view by SetBitmapAction.
 */
import amazon.AgeSignalsProvider
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.widget.ImageView
import com.selvevik.agesignals.AUTHORITY
import com.selvevik.agesignals.amazonRow
import com.selvevik.agesignals.checkThroughAmazon
import com.selvevik.agesignals.checkThroughPlay
import com.selvevik.agesignals.playResult
import com.unity3d.ads.core.data.datasource.volumeSettingsChanges
import com.vungle.ads.SetBitmapAction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** Plays the hosts' part (the game and its ad SDKs) and prints what each job gives back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // Code -3 is retried, so the result with status 1 ends in one onSupervised call.
        println("1. Play age check: " + checkThroughPlay(-3, playResult(1, 13, 15, "player-1", Date())))

        // The provider must be registered under AUTHORITY before checkThroughAmazon inserts its
        // row.
        Robolectric.setupContentProvider(AgeSignalsProvider::class.java, AUTHORITY)
        println("2. Amazon age check: " + checkThroughAmazon(amazonRow("SUCCESS", "SUPERVISED")))

        println("3. Volume and mute: " + volumeSettingsChanges(
            { it.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0) },
            { it.ringerMode = AudioManager.RINGER_MODE_SILENT }))

        val imageView = ImageView(RuntimeEnvironment.getApplication())
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        SetBitmapAction(imageView, bitmap).invoke()
        // This compares identity, not equality, so it is true only if the view shows this very
        // bitmap.
        println("4. Ad image shown: " + ((imageView.drawable as? BitmapDrawable)?.bitmap === bitmap))
    }
}
