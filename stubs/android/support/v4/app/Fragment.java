package android.support.v4.app;

/** Jetifier stand-in: arouter-compiler 1.5.2 looks this type up by name and fails without it. */
public class Fragment {
}
