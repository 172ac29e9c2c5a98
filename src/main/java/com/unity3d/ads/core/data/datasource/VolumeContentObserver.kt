/*
 * Reacts to content changes by reading the music stream volume and ringer mode, and sends an event
 * into the producer channel only when a value differs from the one held in the shared Ref holders,
 * updating the holder first.
 */
package com.unity3d.ads.core.data.datasource

import android.database.ContentObserver
import android.media.AudioManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import kotlin.jvm.internal.Ref

class VolumeContentObserver(
    private val dataSource: AndroidDynamicDeviceInfoDataSource,
    private val currentVolume: Ref.DoubleRef,
    private val producerScope: ProducerScope<VolumeSettingsChange>,
    private val currentRingerMode: Ref.IntRef
) : ContentObserver(null) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val newVolume = dataSource.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (newVolume != currentVolume.element) {
            currentVolume.element = newVolume
            // trySendBlocking blocks the observer's thread until the channel accepts the event or
            // is closed.
            producerScope.trySendBlocking(VolumeSettingsChange.VolumeChange(newVolume))
        }
        val newRingerMode = dataSource.getRingerMode()
        if (newRingerMode != currentRingerMode.element) {
            currentRingerMode.element = newRingerMode
            // Only silent mode counts as muted, so vibrate mode reports false.
            producerScope.trySendBlocking(VolumeSettingsChange.MuteChange(newRingerMode == AudioManager.RINGER_MODE_SILENT))
        }
    }

}
