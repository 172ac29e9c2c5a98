// Stand-in for Google Play's age-signals library (not served): the error that fails an age-signals task.
package com.google.android.play.agesignals

class AgeSignalsException(val errorCode: Int) : Exception("Age signals error $errorCode")
