/*
 * Holds one fixed integer id, set at construction.
 */
package app.bean

class IndexHolder2(
    val id: Int
)
