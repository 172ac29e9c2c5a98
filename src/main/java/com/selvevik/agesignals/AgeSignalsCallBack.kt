package com.selvevik.agesignals

// Handed in by the game: AgeSignals reports each check's outcome to it.
interface AgeSignalsCallBack {
    fun onVerified()

    fun onSupervised(ageLower: Int, ageUpper: Int, status: String, userId: String, mostRecentApprovalDate: String)

    fun onUnknown(status: String)

    fun onError(message: String)
}
