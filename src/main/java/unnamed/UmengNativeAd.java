/*
 * Adapts a UMNativeAD object to the NativeAd base class: the text and image getters read from the
 * wrapped ad. doRegister binds the ad to the UMNativeLayout that must be the direct parent of
 * render.i(), and passes exposure, click and error events on to the base class's notify methods.
 * When that parent is missing, doRegister reports a show failure instead of binding.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.union.UMNativeAD;
import com.umeng.union.widget.UMNativeLayout;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.xmiles.sceneadsdk.umengcore.R;

import java.util.ArrayList;
import java.util.List;

public class UmengNativeAd extends NativeAd<UMNativeAD> {
    public UmengNativeAd(UMNativeAD umNativeAD, @Nullable IAdListener adListener) {
        super(umNativeAD, adListener);

        setAdListener(adListener);
    }

    @Override
    public View getAdvancedView() {
        return null;
    }

    @Override
    public int getAdTag() {
        return R.drawable.sceneadsdk_umeng_ad_tag;
    }

    public void destroyAd() {
        // Does nothing when no ad object was supplied.
        if (mNativeAdObj != null) {
            mNativeAdObj.destroy();
        }
    }

    @Override
    public void unRegisterView() {

    }

    @Override
    public void doRegister(@Nullable ViewGroup clickViewGroup, @NonNull View rootView) {
        // The render's root is wrapped in a UMNativeLayout by NativeStyleWrapper
        ViewParent parent = render.i().getParent();
        // Any other parent, or no parent at all, leaves umengRoot null.
        UMNativeLayout umengRoot = parent instanceof UMNativeLayout ?((UMNativeLayout)parent):null;

        if (umengRoot != null) {
            // Only rootView is registered as clickable, and it also supplies the context, since
            // clickViewGroup may be null.
            ArrayList<View> clickView = new ArrayList<>();
            clickView.add(rootView);

            mNativeAdObj.setAdEventListener(new UMNativeAD.ADEventListener() {
                @Override
                public void onExposed() {
                    notifyAdShow();
                }

                @Override
                public void onClicked(View view) {
                    notifyAdClick();
                }

                @Override
                public void onError(int code, String msg) {
                    // Runs the listener base class's onError first, then reports the show failure
                    // with the same code and message.
                    super.onError(code, msg);
                    notifyAdShowFailed(new ErrorInfo(code, msg));
                }
            });

            // Passes rootView's application context rather than rootView's own context.
            mNativeAdObj.bindView(rootView.getContext().getApplicationContext(), umengRoot, clickView);
        } else {
            notifyAdShowFailed(new ErrorInfo(-1, "UMNativeLayout 为空"));
        }
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getIconUrl();
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getContent();
    }

    @Override
    public String getBtnText() {
        // The button text is fixed rather than taken from the ad object.
        return "查看详情";
    }

    @Override
    public List<String> getImageUrlList() {
        ArrayList<String> images = new ArrayList<>();
        // Always a one-element list holding the ad's single image URL.
        images.add(mNativeAdObj.getImageUrl());
        return images;
    }

    @Override
    public boolean isIsApp() {
        return false;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "Umeng";
    }

}
