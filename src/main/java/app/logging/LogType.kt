package app.logging

/**
 * What a log line is about; LogUtil prints it as the line's tag prefix.
 */
enum class LogType {
    /**
     * The name, not the ordinal, is printed, so renaming a constant changes the logs.
     */
    LIFE,
    REACT_NATIVE
}
