/*
 * A CommandBase with one extra Int field that starts at zero.
 */
package app.bean

class ExtendedCommand : CommandBase() {

    var extra = 0
}
