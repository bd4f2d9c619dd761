/*
 * Module-internal holder for a single mutable isEnabled flag.
 */
package app.bean

internal class EnabledHolder(
    var isEnabled: Boolean
)
