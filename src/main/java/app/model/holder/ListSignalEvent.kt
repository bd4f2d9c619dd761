/*
 * Empty class with no members, so an instance carries only its type.
 */
package app.model.holder

class ListSignalEvent
