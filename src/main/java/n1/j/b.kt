/*
 * An open class with no members, which other classes can extend.
 */
package n1.j

open class b
