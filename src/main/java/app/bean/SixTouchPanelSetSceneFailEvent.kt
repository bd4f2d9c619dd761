/*
 * Holds no fields, so its class type is all it conveys.
 */
package app.bean

class SixTouchPanelSetSceneFailEvent
