package app.update

/**
 * How an app upgrade is offered: [value] is the updateType (1 to 3) that the server sends with it.
 * ORDINARY can be put off, FORCE cannot, IGNORE is not prompted by itself.
 */
enum class UpgradeMode(val value: Int) {
    /**
     * The numbers must match the server's updateType; don't renumber.
     */
    ORDINARY(1),
    FORCE(2),
    IGNORE(3)
}
