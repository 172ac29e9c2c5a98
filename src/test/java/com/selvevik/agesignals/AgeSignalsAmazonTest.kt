/*
 * Drives AgeSignals.checkAgeSignalsAmazon against the stub content provider and checks what it
 * reports to a RecordingCallBack. The rows that checkThroughAmazon inserts are the provider's
 * answers, one per query and oldest first, so a list of rows plays out a sequence of retries. Rows
 * that a check leaves unread stay in the provider for the next check in the same test.
 */
package com.selvevik.agesignals

import amazon.AgeSignalsProvider
import android.content.ContentValues
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

const val AUTHORITY = "amazon.agesignals"
const val PATH = "/ageSignals"

fun amazonRow(responseStatus: String, userStatus: String? = null) = ContentValues().apply {
    put("responseStatus", responseStatus)
    put("userStatus", userStatus)
    put("ageLower", 13)
    put("ageUpper", 15)
    put("userId", "user-7")
    put("mostRecentApprovalDate", "2026-03-04")
}

/** Puts the rows into the store's provider stand-in, runs one Amazon age check and gives the callback's calls. */
fun checkThroughAmazon(vararg rows: ContentValues, authority: String = AUTHORITY): List<String> {
    val context = RuntimeEnvironment.getApplication()
    // Rows always go in under AUTHORITY, even when the check is pointed at another authority.
    rows.forEach { context.contentResolver.insert(Uri.parse("content://$AUTHORITY$PATH"), it) }
    val callBack = RecordingCallBack()
    AgeSignals(context).checkAgeSignalsAmazon(callBack, PATH, authority)
    return callBack.calls
}

@RunWith(RobolectricTestRunner::class)
class AgeSignalsAmazonTest {
    /**
     * Each test instance registers its own stub provider.
     */
    init {
        Robolectric.setupContentProvider(AgeSignalsProvider::class.java, AUTHORITY)
    }

    @Test
    fun supervisedRowReachesOnSupervised() {
        assertEquals(
            listOf("onSupervised(13, 15, SUPERVISED, user-7, 2026-03-04)"),
            checkThroughAmazon(amazonRow("SUCCESS", "SUPERVISED"))
        )
    }

    @Test
    fun eachRowGivesItsCallback() {
        mapOf(
            amazonRow("SUCCESS", "VERIFIED") to "onVerified()",
            amazonRow("SUCCESS", "CONSENT_NOT_GRANTED") to "onSupervised(13, 15, CONSENT_NOT_GRANTED, user-7, 2026-03-04)",
            amazonRow("SUCCESS", "UNKNOWN") to "onUnknown(UNKNOWN)",
            amazonRow("SUCCESS", "") to "onUnknown(NOT_ELIGIBLE)",
            amazonRow("SUCCESS", "verified") to "onError(UNEXPECTED_USER_STATUS: verified)",
            amazonRow("APP_NOT_OWNED") to "onError(APP_NOT_OWNED)",
            amazonRow("Success", "VERIFIED") to "onError(Unknown response status)"
        ).forEach { (row, call) -> assertEquals(listOf(call), checkThroughAmazon(row)) }
    }

    @Test
    fun transientErrorIsQueriedAgainUpToThreeTimes() {
        val transient = amazonRow("INTERNAL_TRANSIENT_ERROR")
        assertEquals(listOf("onVerified()"), checkThroughAmazon(transient, amazonRow("SUCCESS", "VERIFIED")))
        // With four transient rows, the first query and three retries all fail, and the VERIFIED
        // row is never read.
        assertEquals(
            listOf("onError(INTERNAL_TRANSIENT_ERROR - Max retries exceeded)"),
            checkThroughAmazon(transient, transient, transient, transient, amazonRow("SUCCESS", "VERIFIED"))
        )
        // The VERIFIED row left over above answers this check, which inserts no rows of its own.
        assertEquals(listOf("onVerified()"), checkThroughAmazon())
    }

    @Test
    fun noRowOrNoProviderGivesAnError() {
        assertEquals(listOf("onError(No data available)"), checkThroughAmazon())
        // An authority with no provider makes the query return null, which is a different error
        // from an empty cursor.
        assertEquals(listOf("onError(Query returned null)"), checkThroughAmazon(authority = "no.such.provider"))
    }
}
