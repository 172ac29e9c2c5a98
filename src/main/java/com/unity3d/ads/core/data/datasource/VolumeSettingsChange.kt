/*
 * The two events the volume flow emits: a new music volume, or a new muted state.
 */
package com.unity3d.ads.core.data.datasource

sealed class VolumeSettingsChange {
    data class VolumeChange(val volume: Double) : VolumeSettingsChange()

    data class MuteChange(val isMuted: Boolean) : VolumeSettingsChange()
}
