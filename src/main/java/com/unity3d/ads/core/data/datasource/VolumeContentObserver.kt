package com.unity3d.ads.core.data.datasource

import android.database.ContentObserver
import android.media.AudioManager
import c3.m_2
import c3.s_2
import kotlin.jvm.internal.Ref

class VolumeContentObserver(
    private val dataSource: AndroidDynamicDeviceInfoDataSource,
    private val currentVolume: Ref.DoubleRef,
    private val producerScope: s_2,
    private val currentRingerMode: Ref.IntRef
) : ContentObserver(null) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val newVolume = dataSource.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Emits only when the music-stream volume differs from the last seen value, so repeated
        // callbacks send no duplicate events.
        if (newVolume != currentVolume.element) {
            currentVolume.element = newVolume
            m_2.b(producerScope, VolumeSettingsChange.VolumeChange(newVolume))
        }
        val newRingerMode = dataSource.getRingerMode()
        if (newRingerMode != currentRingerMode.element) {
            currentRingerMode.element = newRingerMode
            // Only silent mode counts as muted; vibrate mode reports unmuted.
            m_2.b(producerScope, VolumeSettingsChange.MuteChange(newRingerMode == AudioManager.RINGER_MODE_SILENT))
        }
    }

}
