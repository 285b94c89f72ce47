/*
 * Stand-in for the settings that the Crashlytics NDK signal handler is installed with; no member
 * of it is called here.
 */
package unnamed;

public class NdkSignalSettings {
}
