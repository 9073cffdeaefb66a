package app.lazy

/**
 * Like [SafeLazy], for an instance that needs an argument: the first [getInstance] call creates it
 * from its argument; later calls return that instance, whatever argument they pass.
 */
open class LazyWithArg<T, A>(creator: (A) -> T) {

    /**
     * Cleared after the first creation so the lambda and what it captures can be collected.
     */
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        synchronized(this) {
            instance?.let { return it }
            // If the creator throws, instance stays null and the next call tries again.
            return creator!!.invoke(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
