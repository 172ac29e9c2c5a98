// Stand-in for Google Play's age-signals library and service (not served), under the build's renamed names.
package c1

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.agesignals.AgeSignalsException

/** The age-signals manager: each request takes the next of [answers]. */
class b_2 private constructor() {
    fun a(request: c_2.Request): Task<AgeSignalsResult> {
        val source = TaskCompletionSource<AgeSignalsResult>()
        when (val next = answers.removeFirstOrNull() ?: API_NOT_AVAILABLE) {
            is Int -> source.setException(AgeSignalsException(next))
            is Exception -> source.setException(next)
            else -> source.setResult(next as AgeSignalsResult)
        }
        return source.task
    }

    companion object {
        private const val API_NOT_AVAILABLE = -1

        /** What the service answers, in order: an [AgeSignalsResult], an error code or an Exception. */
        val answers = ArrayDeque<Any>()

        fun a(context: Context) = b_2()
    }
}
