/*
 * Channel dialog callbacks; each defaults to a no-op, so override only those needed.
 */
package app.ui.control

abstract class ChannelListener {
    open fun onChannelSelected(channel:String,panId:String){}
    open fun onRefresh(){}
    open fun onCancel(){}
    open fun onConfirm(){}
}
