package app.bean

/**
 * Posted (sticky) when a backup has been imported; the gateway edit screen then offers to copy
 * the imported data to its gateway.
 */
class ImportDataEvent
