package android.support.v4.app;

/** Jetifier stand-in: arouter-api 1.5.2 starts activities through this class; the static methods come from androidx. */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
