package app.bean

/**
 * Wraps whether the schedule was deleted.
 */
class ScheduleDeleteEvent(
    var success: Boolean
)
