/*
 * Abstract callback passing two ints; every subclass must implement onPair to receive them.
 */
package app.ui.control

abstract class PairListener{
    abstract fun onPair(first: Int, second: Int)
}
