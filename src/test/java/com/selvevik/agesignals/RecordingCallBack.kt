package com.selvevik.agesignals

/** Plays the game's part: keeps each call that a check makes, as text. */
class RecordingCallBack : AgeSignalsCallBack {
    val calls = mutableListOf<String>()

    override fun onVerified() {
        calls += "onVerified()"
    }

    override fun onSupervised(ageLower: Int, ageUpper: Int, status: String, userId: String, mostRecentApprovalDate: String) {
        calls += "onSupervised($ageLower, $ageUpper, $status, $userId, $mostRecentApprovalDate)"
    }

    override fun onUnknown(status: String) {
        calls += "onUnknown($status)"
    }

    override fun onError(message: String) {
        calls += "onError($message)"
    }
}
