// Jetifier stand-in: arouter-compiler 1.5.2 looks this type up by name and fails without it.
package android.support.v4.app;

public class Fragment {
}
