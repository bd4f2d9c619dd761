/*
 * Takes a slot integer but does not keep it as a property.
 */
package app.bean

class SlotHolder(
    slot: Int
)
