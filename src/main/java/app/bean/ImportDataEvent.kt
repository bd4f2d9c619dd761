package app.bean

/**
 * Posted sticky after a backup was imported; carries no fields.
 */
class ImportDataEvent
