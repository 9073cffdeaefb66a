/*
 * Declares no members, and its private constructor prevents instantiation from outside the class.
 */
package app.speech;

public final class SpeechUtils {

    private SpeechUtils() {

    }
}
