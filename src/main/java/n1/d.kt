/*
 * A serializable pair whose toString prints both values, as in (1, x).
 */
package n1

import java.io.Serializable

data class d<A, B>(val first: A, val second: B): Serializable {
  override fun toString(): String {
    return "($first, $second)"
  }
}
