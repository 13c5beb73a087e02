package unnamed;

import android.content.Context;

/**
 * Opens a page described by a launch JSON: {"type": ..., "param": {...}}.
 */
public interface LaunchHandler {
    void doLaunch(Context context, String json);
}
