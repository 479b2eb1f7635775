package eu.bririvan.shopt;

/** Build configuration.  */

public final class BuildConfig
{

  /** Whether this is a debug build.  */
  public static final boolean DEBUG = false;

}
