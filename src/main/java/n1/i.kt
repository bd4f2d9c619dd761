/*
 * A singleton object whose toString returns the text kotlin.Unit.
 */
package n1

object i {
  override fun toString(): String = "kotlin.Unit"
}
