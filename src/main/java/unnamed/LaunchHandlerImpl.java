/*
 * Parses a launch JSON and acts only when its type is "webview". It then routes through ARouter to
 * the common web page, with an action JSON that names that page as "launch" and carries the
 * input's "param" object as "launchParams". JSON that cannot be parsed is logged as a warning, and
 * nothing opens.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type "webview" opens the common web page with "param" as its launchParams; other types open
 * nothing.
 */
public class LaunchHandlerImpl implements LaunchHandler {
    private static final String TAG = "LaunchHandler";
    private static final String COMMON_WEB = "/web/CommonWebViewActivity";

    @Override
    public void doLaunch(Context context, String json) {
        try {
            JSONObject launch = new JSONObject(json);
            if (!"webview".equals(launch.optString("type"))) {
                return;
            }
            JSONObject action = new JSONObject();
            action.put("launch", COMMON_WEB);
            // optJSONObject gives null when "param" is missing or not an object, and putting null
            // removes the key, so the action then has no launchParams.
            action.put("launchParams", launch.optJSONObject("param"));
            ARouter.getInstance().build(COMMON_WEB)
                    .withString("action", action.toString())
                    .navigation(context);
        } catch (JSONException e) {
            Log.w(TAG, "bad launch json: " + json, e);
        }
    }
}
