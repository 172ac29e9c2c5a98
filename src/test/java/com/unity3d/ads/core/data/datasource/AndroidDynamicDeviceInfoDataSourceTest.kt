/*
 * Builds volumeSettingsChanges, which collects the data source's flow while changes are made to
 * the AudioManager, and checks the events it yields. Each change is followed by a notification on
 * the system settings URI, which is what reaches the data source's observer.
 */
package com.unity3d.ads.core.data.datasource

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Collects the data source's flow while each change is made to the AudioManager and notified as the OS does. */
fun volumeSettingsChanges(vararg changes: (AudioManager) -> Unit): List<VolumeSettingsChange> = runBlocking {
    val context = RuntimeEnvironment.getApplication()
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val events = mutableListOf<VolumeSettingsChange>()
    // Unconfined runs the collector at once, up to its first suspension, so the observer is
    // registered before the first change; otherwise it would not start before cancelAndJoin.
    val collector = launch(Dispatchers.Unconfined) {
        AndroidDynamicDeviceInfoDataSource(context).volumeSettingsChange.toList(events)
    }
    changes.forEach {
        it(audioManager)
        context.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
    }
    // The flow never completes by itself, so cancelling is what ends toList, unregisters the
    // observer and keeps the events gathered so far.
    collector.cancelAndJoin()
    events
}

@RunWith(RobolectricTestRunner::class)
class AndroidDynamicDeviceInfoDataSourceTest {
    @Test
    fun musicVolumeChangeEmitsVolumeChange() {
        assertEquals(
            listOf(VolumeSettingsChange.VolumeChange(3.0)),
            volumeSettingsChanges({ it.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0) })
        )
    }

    @Test
    fun silentModeIsMutedAndVibrateIsNot() {
        assertEquals(
            listOf(VolumeSettingsChange.MuteChange(true), VolumeSettingsChange.MuteChange(false)),
            volumeSettingsChanges(
                { it.ringerMode = AudioManager.RINGER_MODE_SILENT },
                { it.ringerMode = AudioManager.RINGER_MODE_VIBRATE })
        )
    }

    @Test
    fun notificationWithNothingChangedEmitsNothing() {
        // A notification with volume and ringer mode unchanged emits nothing.
        assertEquals(listOf<VolumeSettingsChange>(), volumeSettingsChanges({}))
    }
}
