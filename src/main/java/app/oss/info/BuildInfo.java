/*
 * Holds fixed constants for this build: a version string, a package name, a build type, a numeric
 * limit, a debug flag and a suffix.
 */
package app.oss.info;

public final class BuildInfo {

    /**
     * version
     */
    public static final String VERSION = "2.9.4";

    public static final String PACKAGE_NAME = "com.alibaba.sdk.android.oss_android_sdk";

    public static final String BUILD_TYPE = "release";

    public static final int LIMIT = 40;

    public static final boolean DEBUG = false;

    public static final String SUFFIX = "";
}
