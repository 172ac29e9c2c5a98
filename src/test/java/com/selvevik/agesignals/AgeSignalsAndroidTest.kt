/*
 * Drives AgeSignals.checkAgeSignalsAndroid against the shadowed Play factory, whose answers queue
 * is popped once per request. The queue lives in a companion object and outlasts each test, so it
 * is cleared before every test. Whatever is left in it after a check shows how many requests were
 * made.
 */
package com.selvevik.agesignals

import android.os.Looper
import com.google.android.play.agesignals.AgeSignalsResult
import com.selvevik.agesignals.ShadowAgeSignalsManagerFactory.Companion.answers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

fun playResult(userStatus: Int, ageLower: Int? = null, ageUpper: Int? = null, installId: String? = null, date: Date? = null) =
    AgeSignalsResult.builder().setUserStatus(userStatus).setAgeLower(ageLower).setAgeUpper(ageUpper)
        .setInstallId(installId).setMostRecentApprovalDate(date).build()

/** Runs one Play age check against the answers put into the Play stand-in, and gives the callback's calls. */
fun checkThroughPlay(vararg playAnswers: Any): List<String> {
    answers.addAll(playAnswers)
    val callBack = RecordingCallBack()
    AgeSignals(RuntimeEnvironment.getApplication()).checkAgeSignalsAndroid(callBack)
    // Runs whatever the check posted to the main looper, so that callbacks delivered there are
    // recorded before the calls are read.
    shadowOf(Looper.getMainLooper()).idle()
    return callBack.calls
}

@RunWith(RobolectricTestRunner::class)
class AgeSignalsAndroidTest {
    /**
     * Status 1 is reported as SUPERVISED, and the date as yyyy-MM-dd.
     */
    private val supervised = playResult(1, 13, 15, "user-7", SimpleDateFormat("yyyy-MM-dd").parse("2026-03-04"))

    @Before
    fun clearAnswers() = answers.clear()

    @Test
    fun supervisedResultReachesOnSupervised() {
        assertEquals(listOf("onSupervised(13, 15, SUPERVISED, user-7, 2026-03-04)"), checkThroughPlay(supervised))
    }

    @Test
    fun eachStatusGivesItsCallback() {
        assertEquals(listOf("onVerified()"), checkThroughPlay(playResult(0)))
        assertEquals(listOf("onUnknown(7)"), checkThroughPlay(playResult(7)))
        // With no ages, id or date, status 3 reports -1 for both ages and empty strings.
        assertEquals(
            listOf("onSupervised(-1, -1, SUPERVISED_APPROVAL_DENIED, , )"),
            checkThroughPlay(playResult(3))
        )
    }

    @Test
    fun retryableErrorIsRetried() {
        assertEquals(listOf("onSupervised(13, 15, SUPERVISED, user-7, 2026-03-04)"), checkThroughPlay(-8, supervised))
    }

    @Test
    fun fourRetryableErrorsEndInTheLastOnesNameAfterFourRequests() {
        // The three -3 answers are retried, and the fourth request's -42 ends the check under that
        // code's name, leaving the supervised answer unread.
        assertEquals(listOf("onError(UNKNOWN_ERROR(-42))"), checkThroughPlay(-3, -3, -3, -42, supervised))
        assertEquals(1, answers.size)
    }

    @Test
    fun appNotOwnedAndInternalErrorAreNotRetried() {
        for ((code, name) in listOf(-9 to "APP_NOT_OWNED", -100 to "INTERNAL_ERROR")) {
            answers.clear()
            assertEquals(listOf("onError($name)"), checkThroughPlay(code, supervised))
            // The supervised answer is still queued, so -9 and -100 each end the check after one
            // request.
            assertEquals(listOf(supervised), answers.toList())
        }
    }

    @Test
    fun otherFailureGivesItsMessage() {
        assertEquals(listOf("onError(service gone)"), checkThroughPlay(IllegalStateException("service gone"), supervised))
    }
}
