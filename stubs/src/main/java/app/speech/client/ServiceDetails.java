/*
 * Stand-in for the speech SDK's description of its recognition service: its package and version.
 */
package app.speech.client;

public class ServiceDetails {
    public final String packageName;
    public final int versionCode;

    public ServiceDetails(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
