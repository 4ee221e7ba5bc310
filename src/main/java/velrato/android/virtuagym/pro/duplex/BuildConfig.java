package velrato.android.virtuagym.pro.duplex;

/**
 * The build's constants, as the Android build would generate them for this application.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "velrato.android.virtuagym.pro.duplex";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BACKEND_NAME = "live";
  public static final String APP_VARIANT = "fitness";
}
