// Stand-in for Google Play's age-signals library (not served): the result of a request.
package c1

import java.util.Date

class AgeSignalsResult(
    private val ageLower: Int?,
    private val ageUpper: Int?,
    private val userId: String?,
    private val mostRecentApprovalDate: Date?,
    private val userStatus: Int?
) {
    fun a() = ageLower

    fun b() = ageUpper

    fun d() = userId

    fun e() = mostRecentApprovalDate

    fun f() = userStatus
}
