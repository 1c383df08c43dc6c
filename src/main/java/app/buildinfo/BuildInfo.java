package app.buildinfo;

/**
 * Provides access to the build information for this library
 */
public final class BuildInfo {
  /**
   * Compile-time constants are inlined into callers, so changing them requires recompiling the
   * code that reads them.
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.example.indicatordecorator";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "0.2.0";
}
