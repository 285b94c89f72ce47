/*
 * Stand-in for Firebase's FirebaseCrashlyticsNdk, which no reachable registry serves; the real one
 * installs a native signal handler. This one only records, on the ndk it is given, the session
 * whose handler is now installed, so callers can read what was installed.
 */
package com.google.firebase.crashlytics.ndk;

import unnamed.NdkSignalSettings;

public class FirebaseCrashlyticsNdk {
  public interface SignalHandlerInstaller {
    void installHandler();
  }

  public String installedSessionId;
  public String installedBuildId;
  public long installedTimestamp;
  public NdkSignalSettings installedSettings;

  public static void installSignalHandler(
      FirebaseCrashlyticsNdk ndk,
      String sessionId,
      String buildId,
      long timestamp,
      NdkSignalSettings settings) {
    ndk.installedSessionId = sessionId;
    ndk.installedBuildId = buildId;
    ndk.installedTimestamp = timestamp;
    ndk.installedSettings = settings;
  }
}
