/*
 * Captures a session id, build id, timestamp and signal settings at construction and forwards them
 * later, unchanged, to FirebaseCrashlyticsNdk.installSignalHandler when installHandler is called,
 * so the install can wait behind the SignalHandlerInstaller interface.
 */
package com.google.firebase.crashlytics.ndk;

import unnamed.NdkSignalSettings;

public final class NdkSignalHandlerInstaller implements FirebaseCrashlyticsNdk.SignalHandlerInstaller {
  public final FirebaseCrashlyticsNdk ndk;

  public final String sessionId;
  public final String buildId;
  public final long timestamp;
  public final NdkSignalSettings settings;

  public NdkSignalHandlerInstaller(
      FirebaseCrashlyticsNdk ndk,
      String sessionId,
      String buildId,
      long timestamp,
      NdkSignalSettings settings) {
    this.ndk = ndk;
    this.sessionId = sessionId;
    this.buildId = buildId;
    this.timestamp = timestamp;
    this.settings = settings;
  }

  @Override
  public void installHandler() {
    // Each call passes the same stored values together with the held ndk instance.
    FirebaseCrashlyticsNdk.installSignalHandler(ndk, sessionId, buildId, timestamp, settings);
  }
}
