/*
 * Implements Lazy with double-checked locking. The value getter first reads the volatile _value.
 * While _value still equals g, the getter takes a lock, which defaults to this instance, and runs
 * the initializer only if nothing has been stored yet. isInitialized and toString compare against
 * g without running anything.
 */
package n1

import java.io.Serializable

class e<T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable  {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = g
    private val lock = lock ?: this

    /**
     * Serialization writes a(value) in place of this object, which runs the initializer if it has
     * not run yet.
     */
    private fun writeReplace(): Any = a(value)

    override val value: T
        @Suppress("UNCHECKED_CAST")
        get() {
            val v1 = _value
            if (v1 !== g) {
                return v1 as T
            }

            // Check again under the lock so the initializer runs only once
            return synchronized(lock) {
                val v2 = _value
                if (v2 !== g) {
                    v2 as T
                } else {
                    // If the initializer throws, _value stays g and a later read tries again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override public fun isInitialized(): kotlin.Boolean = _value !== g

    override fun toString(): kotlin.String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
