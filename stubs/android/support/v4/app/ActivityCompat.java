// Jetifier stand-in: arouter-api 1.5.2 starts activities through this class; the static methods come from androidx.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
