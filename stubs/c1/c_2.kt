// Stand-in for Google Play's age-signals library (not served), under the build's renamed names: the request builder.
package c1

class c_2 private constructor() {
    class Request

    fun a() = Request()

    companion object {
        fun a() = c_2()
    }
}
