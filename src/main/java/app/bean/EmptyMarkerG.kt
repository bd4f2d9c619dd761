/*
 * Public class that declares no state and no behaviour.
 */
package app.bean

class EmptyMarkerG
