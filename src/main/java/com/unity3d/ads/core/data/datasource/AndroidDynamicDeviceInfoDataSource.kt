/*
 * Reads the music volume and ringer mode from the system AudioManager and turns settings
 * notifications into a flow of volume and mute changes. Each collection seeds two mutable holders
 * with the current values and hands them, with the producer scope, to a VolumeContentObserver that
 * stays registered until the collector stops.
 */
package com.unity3d.ads.core.data.datasource

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.jvm.internal.Ref

class AndroidDynamicDeviceInfoDataSource(private val context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun getStreamVolume(streamType: Int): Double = audioManager.getStreamVolume(streamType).toDouble()

    fun getRingerMode(): Int = audioManager.ringerMode

    /**
     * Music volume and mute changes, from the values current when collection starts. The observer is
     * registered while the flow is collected.
     */
    val volumeSettingsChange: Flow<VolumeSettingsChange> = callbackFlow {
        val currentVolume = Ref.DoubleRef().apply { element = getStreamVolume(AudioManager.STREAM_MUSIC) }
        val currentRingerMode = Ref.IntRef().apply { element = getRingerMode() }
        val observer = VolumeContentObserver(this@AndroidDynamicDeviceInfoDataSource, currentVolume, this, currentRingerMode)
        // With true, changes reported on any URI beneath the settings URI also reach the observer.
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
        // Suspends until the collector cancels, then unregisters; a callbackFlow block that ends
        // without awaitClose fails.
        awaitClose { context.contentResolver.unregisterContentObserver(observer) }
    }
}
