// Stand-in for the Play Store's age-signals service, which Robolectric has not: AgeSignalsManagerFactory.create
// gives a manager that answers each request with the next of answers.
package com.selvevik.agesignals

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsResult
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(AgeSignalsManagerFactory::class)
class ShadowAgeSignalsManagerFactory {
    companion object {
        /** What the service answers, in order: an [AgeSignalsResult], an error code or an Exception. */
        val answers = ArrayDeque<Any>()

        @Implementation
        @JvmStatic
        fun create(context: Context) = AgeSignalsManager {
            when (val next = answers.removeFirst()) {
                is Int -> Tasks.forException(AgeSignalsException(next))
                is Exception -> Tasks.forException(next)
                else -> Tasks.forResult(next as AgeSignalsResult)
            }
        }
    }
}
