/*
 * An installer built for a session installs nothing until installHandler, then installs exactly the
 * values it was built with.
 */
package com.google.firebase.crashlytics.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import unnamed.NdkSignalSettings;

public class NdkSignalHandlerInstallerTest {
  @Test
  public void installsCapturedSessionWhenCalled() {
    FirebaseCrashlyticsNdk ndk = new FirebaseCrashlyticsNdk();
    NdkSignalSettings settings = new NdkSignalSettings();
    FirebaseCrashlyticsNdk.SignalHandlerInstaller installer =
        new NdkSignalHandlerInstaller(ndk, "sesi-1", "build-7", 1234L, settings);
    assertNull(ndk.installedSessionId);

    installer.installHandler();
    assertEquals("sesi-1", ndk.installedSessionId);
    assertEquals("build-7", ndk.installedBuildId);
    assertEquals(1234L, ndk.installedTimestamp);
    assertSame(settings, ndk.installedSettings);
  }
}
