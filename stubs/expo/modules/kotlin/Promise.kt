// Stand-in for the Expo module host's Promise (the host is not in these sources): it keeps what it
// was settled with, for the caller that plays the app's JavaScript.
package expo.modules.kotlin

class Promise {
    var value: Any? = null
        private set
    var code: String? = null
        private set
    var message: String? = null
        private set
    var cause: Throwable? = null
        private set

    fun resolve(value: Any?) {
        this.value = value
    }

    fun reject(code: String, message: String?, cause: Throwable?) {
        this.code = code
        this.message = message
        this.cause = cause
    }
}
