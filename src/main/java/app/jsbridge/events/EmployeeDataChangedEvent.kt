package app.jsbridge.events

/**
 * A store's employees were added, changed or deleted.
 */
class EmployeeDataChangedEvent
