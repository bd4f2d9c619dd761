/*
 * Empty class with no members, so an instance carries only its type.
 */
package app.bean

class BellEvent
