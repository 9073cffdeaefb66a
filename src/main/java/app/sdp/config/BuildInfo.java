/*
 * Constants describing a release build with no product flavor. Because they are static final
 * constants, they are inlined into any code that reads them.
 */
package app.sdp.config;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.intuit.sdp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.0.6";
}
