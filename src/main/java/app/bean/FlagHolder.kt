/*
 * Public holder for one mutable Boolean flag named isFlag.
 */
package app.bean

class FlagHolder(
    var isFlag: Boolean
)
