package com.quavafen.link.main.viewholder;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavafen.base.net.NetWorkManager;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.quavafen.link.main.bean.MainTabBeanList;
import com.quavafen.web.WebFragment;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.http.GET;

/**
 * View model of the tab main page: loads the tabs from the server and holds the no-data state
 * that the page's binding shows as noDataLayout.
 */
public class MainViewHolder extends ViewModel {

    /** The server's tab list. */
    interface TabService {
        @GET("main/tabs")
        Observable<ResponseBody> getTabs();
    }

    /** True while the page has no tab data to show (the last load failed). */
    private final MutableLiveData<Boolean> noData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getNoData() {
        return noData;
    }

    /**
     * Requests the tabs off the main thread and, on the main thread, builds one web page fragment
     * per tab. The returned LiveData gets the result once, or null when the request fails.
     *
     * @param isTab true when the tabs are reloaded (refresh or retry); the request is the same
     */
    public MutableLiveData<MainTabBeanList> begin(boolean isTab) {
        final MutableLiveData<MainTabBeanList> data = new MutableLiveData<>();
        NetWorkManager.getInstance().getRetrofit().create(TabService.class).getTabs()
                .map(new Function<ResponseBody, List<MainTab4Caesar.ItemsBean>>() {
                    @Override
                    public List<MainTab4Caesar.ItemsBean> apply(ResponseBody body) throws Exception {
                        JSONObject json = new JSONObject(body.string());
                        JSONObject result = json.optJSONObject("result");
                        if (result == null || result.optInt("status") != 1) {
                            throw new IOException("main/tabs failed: " + json);
                        }
                        MainTab4Caesar tabs = GsonUtil.fromJson(json.getJSONObject("data").toString(), MainTab4Caesar.class);
                        return tabs.getItems() != null ? tabs.getItems() : new ArrayList<MainTab4Caesar.ItemsBean>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MainTab4Caesar.ItemsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<MainTab4Caesar.ItemsBean> items) {
                        ArrayList<Fragment> fragments = new ArrayList<>();
                        for (MainTab4Caesar.ItemsBean item : items) {
                            fragments.add(WebFragment.newInstance(GsonUtil.toJson(item.getAction().getLaunchParams()), 1));
                        }
                        noData.setValue(false);
                        data.setValue(new MainTabBeanList(fragments, items));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        data.setValue(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return data;
    }

    /** Shows the error state (noDataLayout) after a failed or empty load. */
    public void onLoadingError() {
        noData.setValue(true);
    }

    /** Position of the tab titled tabName, or -1. */
    public int indexTab(List<MainTab4Caesar.ItemsBean> list, String tabName) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTitle() != null && list.get(i).getTitle().equals(tabName)) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the tab whose id is extraId, or -1. */
    public int indexTab4Bear(List<MainTab4Caesar.ItemsBean> list, int extraId) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == extraId) {
                return i;
            }
        }
        return -1;
    }
}
