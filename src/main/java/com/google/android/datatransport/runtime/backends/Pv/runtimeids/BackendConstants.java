/*
 * Holds four named integer constants and nothing else; no behavior is attached to them here.
 */
package com.google.android.datatransport.runtime.backends.Pv.runtimeids;

public final class BackendConstants {
  public static final int STATE_ALPHA = 416797747;

  public static final int STATE_BETA = -189669260;

  public static final int STATE_GAMMA = -1855702442;

  public static final int STATE_DELTA = 2053970321;
}
