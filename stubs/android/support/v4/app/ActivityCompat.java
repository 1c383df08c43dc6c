package android.support.v4.app;

/** Stand-in for the support library's ActivityCompat, which ARouter calls at run time; AndroidX holds the real one. */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
