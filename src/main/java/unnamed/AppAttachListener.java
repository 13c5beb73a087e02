package unnamed;

import android.app.Activity;
import android.app.Application;

/**
 * 应用附加监听者
 */

public interface AppAttachListener {

    /**
     * 附加到应用的时候
     * @param application 应用实例
     * @param currentActivity 当前Activity
     */
    void onAttach(Application application, Activity currentActivity);

}
