package app.sensors.tracking

/**
 * Which property values a JSONObject takes as they are, without turning them into JSON first.
 */
object JsonTypeChecker {
    /**
     * Char counts as basic too; any other object, including null, gives false.
     */
    fun isBasicType(value: Any?): Boolean =
        value is String || value is Number || value is Boolean || value is Char
}
