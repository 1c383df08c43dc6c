package android.support.v4.app;

/** Seen by arouter-compiler alone (kapt): it looks this type up while it writes the route tables. */
public class Fragment {
}
