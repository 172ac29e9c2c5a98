/*
 * Asks for a user's age status in one of two ways and reports the result through a caller-supplied
 * AgeSignalsCallBack. checkAgeSignalsAndroid calls the Play Age Signals library asynchronously,
 * and checkAgeSignalsAmazon queries a content provider synchronously. Each entry point stores the
 * callback, adds a suffix to the log tag and starts its retry loop at count 0. Each success path
 * turns the status into onVerified, onSupervised, onUnknown or onError, and each failure path ends
 * in onError. The private methods read callBack, so an entry point must run first or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.selvevik.agesignals

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log

import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.model.AgeSignalsErrorCode
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus

import java.text.SimpleDateFormat
import java.util.Locale

class AgeSignals(
    private val context: Context
) {
    /**
     * Each entry point appends a suffix to this tag, so calling one twice on the same instance
     * makes the tag longer each time.
     */
    private var tag: String = "AgeSignals"
    /**
     * Counts retries after the first attempt, so each path makes at most four attempts: counts 0,
     * 1, 2 and 3.
     */
    private val maxRetries = 3
    private lateinit var callBack: AgeSignalsCallBack


    /**
     * Set only by checkAgeSignalsAmazon; the Amazon retry method checks isInitialized before using
     * it.
     */
    private lateinit var contentUri: Uri


    // Call signals checker with retry logic for Android
    private fun checkAgeSignalsWithRetry(retryCount: Int) {
        // Every attempt, retries included, builds a new manager and request.
        val manager = AgeSignalsManagerFactory.create(context)
        val request =
            AgeSignalsRequest.builder()
                .build()
        // The task runs asynchronously, so results reach the caller only through the listeners
        // below, never as a return value.
        val task = manager.checkAgeSignals(request)

        task.addOnSuccessListener { response ->
            Log.i(tag, "연령 체크 성공")
            // Missing fields are filled with defaults so the callback always gets non-null values:
            // "" for text and -1 for each age bound.
            val userId = response.installId() ?: ""
            val status = response.userStatus() ?: ""
            val ageLower = response.ageLower() ?: -1 // Default to -1 if no age range
            val ageUpper = response.ageUpper() ?: -1 // Default to -1 if no age range
            val approvalDate = response.mostRecentApprovalDate()
            // A null approval date becomes ""; otherwise it is formatted as yyyy-MM-dd in the
            // default locale.
            val mostRecentApprovalDate =
                approvalDate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it) }
                    ?: ""


            // status is an Int constant, or "" when missing; "" matches no branch and reaches
            // else.
            when (status) {
                AgeSignalsVerificationStatus.VERIFIED -> {
                    Log.i(tag, "UserStatus is VERIFIED")
                    callBack.onVerified()
                }

                AgeSignalsVerificationStatus.SUPERVISED -> {
                    Log.i(tag, "UserStatus is SUPERVISED")
                    // The three supervised branches differ only in the status name passed as text;
                    // the age bounds may be -1 here.
                    callBack.onSupervised(
                        ageLower,
                        ageUpper,
                        "SUPERVISED",
                        userId,
                        mostRecentApprovalDate
                    )

                }

                AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING -> {
                    Log.i(tag, "UserStatus is SUPERVISED_APPROVAL_PENDING")
                    callBack.onSupervised(
                        ageLower,
                        ageUpper,
                        "SUPERVISED_APPROVAL_PENDING",
                        userId,
                        mostRecentApprovalDate
                    )
                }

                AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED -> {
                    Log.i(tag, "UserStatus is SUPERVISED_APPROVAL_DENIED")
                    callBack.onSupervised(
                        ageLower,
                        ageUpper,
                        "SUPERVISED_APPROVAL_DENIED",
                        userId,
                        mostRecentApprovalDate
                    )
                }

                // UNKNOWN and DECLARED are reported like any unlisted status: onUnknown with the
                // number as text.
                AgeSignalsVerificationStatus.UNKNOWN, AgeSignalsVerificationStatus.DECLARED -> {
                    callBack.onUnknown(status.toString())
                }

                else -> {
                    callBack.onUnknown(status.toString())
                }
            }

        }

        // Failures that are not AgeSignalsException are reported at once and never retried.
        task.addOnFailureListener { exception ->
            if (exception is AgeSignalsException) {
                val errorCode = exception.errorCode


                // Get human-readable error message
                val errorMessage = getErrorMessage(errorCode)

                // Check if error is retryable
                val shouldRetry = when (errorCode) {
                    // Don't retry for INTERNAL_ERROR and APP_NOT_OWNED
                    AgeSignalsErrorCode.INTERNAL_ERROR, AgeSignalsErrorCode.APP_NOT_OWNED -> false

                    else -> true
                }

                // Example: NETWORK_ERROR at counts 0 through 2 triggers retries; a fourth failure
                // at count 3 goes to onError. Retries start immediately, with no delay.
                if (!shouldRetry) {
                    callBack.onError(errorMessage)

                } else if (retryCount < maxRetries) {
                    // The retry starts from inside the failure listener, so each attempt adds its
                    // own listeners to a new task.
                    checkAgeSignalsWithRetry(retryCount + 1)
                } else {
                    callBack.onError(errorMessage)
                }
            } else {
                callBack.onError(exception.message ?: "No Message") // Non-ageSignals exception
            }
        }
    }

    // Map Android Age Signals error codes to human-readable messages
    private fun getErrorMessage(errorCode: Int): String {
        // Turns each listed negative code into a fixed name; any other code keeps its number, for
        // example -10 becomes "UNKNOWN_ERROR(-10)".
        return when (errorCode) {
            -1 -> "API_NOT_AVAILABLE"

            -2 -> "PLAY_STORE_NOT_FOUND"

            -3 -> "NETWORK_ERROR"

            -4 -> "PLAY_SERVICES_NOT_FOUND"

            -7 -> "PLAY_SERVICES_VERSION_OUTDATED"

            -6 -> "PLAY_STORE_VERSION_OUTDATED"

            -5 -> "CANNOT_BIND_TO_SERVICE"

            -8 -> "CLIENT_TRANSIENT_ERROR"

            -9 -> "APP_NOT_OWNED"

            -100 -> "INTERNAL_ERROR"

            else -> "UNKNOWN_ERROR(${errorCode})"
        }
    }


    // Call signals checker with retry logic for Amazon
    private fun checkAgeSignalsAmazonWithRetry(retryCount: Int) {
        // Any exception from the query, the cursor reads or the callbacks called inside this block
        // ends in onError and is never retried.
        try {
            if (!::contentUri.isInitialized) {
                Log.e(tag, "CONTENT_URI is null")
                callBack.onError("CONTENT_URI not initialized")
                return
            }

            // Null projection, selection and sort ask the provider for all columns in its default
            // order.
            val cursor = context.contentResolver.query(
                contentUri,
                null,
                null,
                null,
                null
            ) ?: run {
                callBack.onError("Query returned null")
                return
            }

            // use closes the cursor when the block ends. A retry runs inside this block, so this
            // cursor stays open until the nested attempt returns.
            cursor.use {
                // Only the first row is read; any further rows are ignored.
                if (cursor.moveToFirst()) {
                    // 1. Response Status 확인
                    val responseStatusColumn = cursor.getColumnIndex("responseStatus")
                    val responseStatusString =
                        if (responseStatusColumn >= 0) cursor.getString(responseStatusColumn) else ""
                    // Matching is by exact enum name. A missing column gives "", which matches no
                    // entry, so the result is null and the caller gets "Unknown response status".
                    val responseStatus =
                        ResponseStatus.entries.find { it.name == responseStatusString }
                    Log.i(tag, "ResponseStatus: $responseStatusString")


                    when (responseStatus) {
                        null -> callBack.onError("Unknown response status")

                        ResponseStatus.SUCCESS -> {
                            // 2. 성공 응답 처리
                            handleSuccessResponse(cursor)
                        }

                        ResponseStatus.APP_NOT_OWNED -> {
                            callBack.onError(responseStatus.name)
                        }

                        ResponseStatus.INTERNAL_ERROR,
                        ResponseStatus.FEATURE_NOT_SUPPORTED -> {
                            callBack.onError(responseStatus.name)
                        }

                        // This is the only status that triggers a retry in this path; it uses the
                        // same limit as the Android path.
                        ResponseStatus.INTERNAL_TRANSIENT_ERROR -> {
                            // 일시적 에러 - 재시도 로직
                            if (retryCount < maxRetries) {
                                checkAgeSignalsAmazonWithRetry(retryCount + 1)
                            } else {
                                callBack.onError("INTERNAL_TRANSIENT_ERROR - Max retries exceeded")
                            }
                        }
                    }
                } else {
                    callBack.onError("No data available")
                }
            }
        } catch (e: Exception) {
            callBack.onError(e.message ?: "No Message")
        }
    }

    /**
     * Reads the cursor's current row, which the caller has already moved to with moveToFirst.
     */
    private fun handleSuccessResponse(cursor: Cursor) {
        // 2. userStatus 추출
        val userStatusColumn = cursor.getColumnIndex("userStatus")
        val ageLowerColumn = cursor.getColumnIndex("ageLower")
        val ageUpperColumn = cursor.getColumnIndex("ageUpper")
        val userIdColumn = cursor.getColumnIndex("userId")
        val mostRecentApprovalDateColumn = cursor.getColumnIndex("mostRecentApprovalDate")

        val userStatus = if (userStatusColumn >= 0) cursor.getString(userStatusColumn) else ""
        // A missing column or an SQL NULL gives null here, which becomes -1 when passed to
        // onSupervised.
        val ageLower = if (ageLowerColumn >= 0 && !cursor.isNull(ageLowerColumn)) {
            cursor.getInt(ageLowerColumn)
        } else null
        val ageUpper = if (ageUpperColumn >= 0 && !cursor.isNull(ageUpperColumn)) {
            cursor.getInt(ageUpperColumn)
        } else null
        val userId = if (userIdColumn >= 0) cursor.getString(userIdColumn) else ""
        val mostRecentApprovalDate =
            if (mostRecentApprovalDateColumn >= 0) cursor.getString(mostRecentApprovalDateColumn) else ""


        // An empty status is reported as unknown, not as an error.
        if (userStatus.isNullOrEmpty()) {
            Log.i(tag, "UserStatus is empty (laws don't apply)")
            callBack.onUnknown("NOT_ELIGIBLE")
            return
        }


        // Compares exact strings. CONSENT_NOT_GRANTED shares the supervised callback and is passed
        // on unchanged as the status text.
        when (userStatus) {
            "VERIFIED" -> {
                Log.i(tag, "UserStatus is VERIFIED")
                callBack.onVerified()
            }

            "SUPERVISED", "CONSENT_NOT_GRANTED" -> {
                Log.i(tag, "UserStatus is $userStatus")
                callBack.onSupervised(
                    ageLower ?: -1,
                    ageUpper ?: -1,
                    userStatus,
                    userId!!,
                    mostRecentApprovalDate!!
                )
            }

            "UNKNOWN" -> {
                callBack.onUnknown(userStatus)
            }

            else -> {
                // Any other non-empty status, such as a lowercase "verified", becomes an error
                // that carries the raw value.
                callBack.onError("UNEXPECTED_USER_STATUS: " + userStatus)
            }
        }
    }

    fun checkAgeSignalsAmazon(callBack: AgeSignalsCallBack, path: String, authority: String) {
        this.callBack = callBack
        contentUri = Uri.parse("content://${authority}${path}")
        tag += "-Amazon"
        checkAgeSignalsAmazonWithRetry(0)
    }

    /**
     * Returns as soon as the first request is sent; the callback fires later on the task's
     * listener thread.
     */
    fun checkAgeSignalsAndroid(callBack: AgeSignalsCallBack) {
        this.callBack = callBack
        tag += "-Android"
        checkAgeSignalsWithRetry(0)
    }
}
