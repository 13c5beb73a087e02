/*
 * Hosts the app's main screen. It shows a splash fragment over a window kept fully transparent for
 * the first second, then asks the view model for tab data and builds the bottom tab strip and a
 * ViewPager from the same list. Index i of mainTabs, of the tab views and of the pager fragments
 * refer to the same tab, so clicks, deep links, badges and pop-ups all share mCurrentItem as their
 * key. LiveDataBus channels let other components refresh the tabs, show or close the pop-up web
 * fragment and close the splash. initObserver must run before any tab load, because every load and
 * retry observes with the observer it creates.
 */
package com.quavafen.link.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.bean.Action;
import com.quavafen.base.bean.AppConfigInfo;
import com.quavafen.base.bean.BadgeBean;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.broadcast.GeneralReceiver;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.manager.PopManager;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.provider.IMainService;
import com.quavafen.base.step.StepCounter;
import com.quavafen.base.step.StepWorkerHelper;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.FileUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.StatusBarUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.base.widge.NoDataView;
import com.quavafen.base.widge.TabFrameLayout;
import com.quavafen.link.R;
import com.quavafen.link.splash.NewSplashActivity;
import com.quavafen.link.ViewModelFactory;
import com.quavafen.link.databinding.ActivityMainBinding;
import com.quavafen.link.main.adapter.MainSectionsPagerAdapter;
import com.quavafen.link.main.badge.BadgeManager;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.quavafen.link.main.bean.MainTabBeanList;
import com.quavafen.link.main.viewholder.MainViewHolder;
import com.quavafen.link.splash.SplashView;
import com.quavafen.push.PushInitializer;
import com.quavafen.web.TranslucentWebFragment;
import com.quavafen.web.ActivityEntranceHost;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdPath;
import com.xmiles.sceneadsdk.statistics.support.IScenePageOnChangeListener;
import com.xmiles.sceneadsdk.statistics.support.FragmentUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.Target;
import unnamed.WebMessageEvent;

@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity {
    /**
     * Data binding for activity_main; it supplies the tabs strip, viewPager, noDataLayout and the
     * splash and pop containers.
     */
    private ActivityMainBinding mBinding;
    private MainViewHolder mMainViewHolder;
    /**
     * Index of the selected page, written by onPageSelected. It chooses which tab is re-clicked
     * after a reload and which tab's sort value keys the pop-ups.
     */
    private int mCurrentItem = 0;
    /**
     * Stays null until initObserver runs, so loadingTabData and the retry listener depend on that
     * call coming first.
     */
    @Nullable
    private Observer<MainTabBeanList> observer;
    /**
     * Tab descriptors in display order; the click listener, showPop and deep-link lookups index
     * into this list.
     */
    private List<MainTab4Caesar.ItemsBean> mainTabs;
    private MainSectionsPagerAdapter mAdapter;
    /**
     * Latest intent from onNewIntent. It is replayed through goSelectTab after every successful
     * tab load, so a tabName deep link that arrives before the data still takes effect.
     */
    private Intent mNewIntent;
    /**
     * True from onPause until the next onResume. It suppresses pop-ups and new pop fragments, and
     * it makes onResume re-show pop-ups only after a real pause rather than on the first resume.
     */
    private boolean isPause;
    /**
     * One-shot entrance string from an intent's activityEntrance extra. It is handed to one tab
     * fragment or to the ad source path, then cleared.
     */
    private String mJumpActivityEntrance = null;
    /**
     * The single pop-up web fragment placed in pop_content, or null when none is open; while it is
     * non-null, further POP_FRAGEMENT events are ignored.
     */
    private TranslucentWebFragment mWebFragment;
    private GeneralReceiver generalReceiver;
    /**
     * Set by onCreate, or by a new intent whose fromSplash extra is "1", and cleared in onStop;
     * showSplashActivity skips its launch while it is true.
     */
    private boolean mIsCreate = false;
    private SplashView mSplashFragment;
    private ArrayList<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is wrapped so that an exception from the base class is only printed and
        // the rest of the screen setup still runs.
        try {
            super.onCreate(savedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
        }
        mIsCreate = true;
        // Alpha 0 hides the whole window; the delayed runnable below restores it to 1 after 1000
        // ms, so the splash and first layout are not seen half-drawn.
        getWindow().getDecorView().setAlpha(0.0f);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // The splash fragment is attached before anything else; it stays until a splash_close
        // event reaches closeSplash.
        showSplash();
        StatusBarUtil.setTranslate(this, false);
        mBinding.noDataLayout.setStyle(NoDataView.STYLE_ERROR);
        // Returns the view model scoped to this activity, so the instance survives configuration
        // changes.
        mMainViewHolder = obtainViewModel(this);
        mBinding.setViewmodel(mMainViewHolder);
        loadData();

        // Registration is paired with the unregister call in onDestroy; it enables the @Subscribe
        // method below.
        EventBus.getDefault().register(this);

        // One second after creation, the window is revealed and step counting is started and
        // scheduled.
        ThreadUtils.runInUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setAlpha(1.0f);

                StepCounter.getInstance(MainActivity.this).init(null, false);
                StepWorkerHelper.doStepWork(MainActivity.this, 5);
            }
        }, 1000);
    }

    /**
     * initObserver runs synchronously so that observer exists before the posted runnable loads
     * tabs. Posting to the decor view defers the retry listener, first load, pager listener and
     * push setup until after onCreate returns.
     */
    private void loadData() {
        initObserver();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initNoDataListener();
                loadingTabData(false);
                initViewPager();
                initConfig();
            }
        });
    }

    /**
     * isTab is false for the first load and true for a refresh or a retry. The shared observer is
     * attached to whatever LiveData begin returns.
     */
    private void loadingTabData(boolean isTab) {
        MutableLiveData<MainTabBeanList> listLiveData = mMainViewHolder.begin(isTab);
        listLiveData.observe(this, observer);
    }

    private void initObserver() {
        observer = new Observer<MainTabBeanList>() {
            @Override
            public void onChanged(@Nullable MainTabBeanList it) {
                handleTabData(it);
            }

            // A result counts as usable only when both the fragment list and the tab list are
            // non-null and non-empty. Otherwise the view model shows its error state and a failure
            // page_view event is sent; a JSON error there is ignored.
            public void handleTabData(@Nullable MainTabBeanList it) {
                // The SD card directory is created on every delivery, before the data is checked.
                FileUtil.mkDir(FileUtil.SDCARD_PATH);
                try {
                    if (it == null || it.getPageFragment() == null || it.getTabData() == null || it.getPageFragment().size() == 0 || it.getTabData().size() == 0) {
                        mMainViewHolder.onLoadingError();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("page_name", "主Activity");
                            object.put("ck_module", "tab加载失败");
                            Statistics.getInstance().submitQuick("page_view", object);
                        } catch (JSONException e) {

                        }
                    } else {
                        // The old adapter is destroyed and the pager views are cleared before a
                        // new adapter replaces them, so a refresh does not mix old and new
                        // fragments.
                        resetTab();

                        mAdapter = new MainSectionsPagerAdapter(getSupportFragmentManager());
                        // The cast assumes that getPageFragment returns an ArrayList; any other
                        // List type throws here and is caught by the outer catch.
                        mFragmentList = (ArrayList<Fragment>) it.getPageFragment();
                        mAdapter.setFragments(mFragmentList);
                        mBinding.viewPager.setAdapter(mAdapter);


                        if (mFragmentList != null) {
                            // Setting the offscreen limit to the fragment count keeps every page
                            // alive; with 4 fragments the limit is 4, so switching tabs never
                            // recreates a page.
                            mBinding.viewPager.setOffscreenPageLimit(mFragmentList.size());
                        }

                        mainTabs = it.getTabData();
                        // After updateTab rebuilds the views, the badge source is set from the new
                        // tabs, so later badge lookups in onPageSelected resolve against current
                        // data.
                        updateTab();
                        /**
                         * 设置角标源数据
                         */
                        BadgeManager.getInstance().setBadgeSource(BadgeManager.BadgeType.MAIN_TAB, BadgeManager.getInstance().parseTabBadges(mainTabs));
                        // A selected tab that the new list no longer has falls back to the first.
                        if (mCurrentItem >= mBinding.tabs.getChildCount()) {
                            mCurrentItem = 0;
                        }
                        // The click goes through the same listener as a user tap. The pager
                        // therefore moves to mCurrentItem, and a non-NATIVE tab at that index also
                        // fires its web jump.
                        mBinding.tabs.getChildAt(mCurrentItem).performClick();
                        initCurrentFragment();
                        mAdapter.notifyDataSetChanged();

                        // Applies any pending tabName deep link now that mainTabs is filled; a
                        // null intent or one without tabName does nothing.
                        goSelectTab(mNewIntent);
                        try {
                            JSONObject object = new JSONObject();
                            object.put("page_name", "主Activity");
                            object.put("ck_module", "tab加载成功");
                            Statistics.getInstance().submitQuick("page_view", object);
                        } catch (JSONException e) {

                        }

                    }
                } catch (Exception e) {
                    // Any exception during the rebuild is printed and swallowed, which can leave
                    // the tab strip partly built.
                    e.printStackTrace();
                }
            }
        };
        // A whale_refresh_tab post triggers a full reload with isTab true, on the UI thread
        // whichever thread posted it.
        LiveDataBus.get()
                .with("whale_refresh_tab")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        ThreadUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingTabData(true);
                            }
                        });

                    }
                });
        /**
         * 展示弹框
         */
        LiveDataBus.get()
                .with("pop_show")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        showPop();
                    }
                });

        /**
         * 弹窗关闭事件
         */
        LiveDataBus.get()
                .with("pop_close")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        //将webfragment remove
                        FragmentManager fm = getSupportFragmentManager();
                        // Closing removes the pop web fragment, clears the reference so a new one
                        // can be created, closes any PopManager pop-up still showing, and then
                        // asks for the next pop-up of the current tab.
                        if (null != fm) {
                            FragmentTransaction ft = fm.beginTransaction();
                            if (ft != null) {
                                ft.remove(mWebFragment);
                                ft.commit();
                            }
                        }

                        mWebFragment = null;
                        if (PopManager.getInstance().isShowPop()) {
                            PopManager.getInstance().closePop();
                        }
                        showPop();
                    }
                });
        /**
         * 弹窗Fragemnt 事件
         */
        LiveDataBus.get()
                .with("POP_FRAGEMENT")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object object) {
                        // Events that arrive while paused are dropped, not queued. The payload
                        // must be an Action, and its launch params are passed to the new fragment
                        // as JSON along with the mode value 2.
                        if (isPause) return;
                        Action action = (Action) object;
                        if (mWebFragment == null) {
                            String launchParam = GsonUtil.toJson(action.getLaunchParams());
                            mWebFragment = TranslucentWebFragment.newInstance(launchParam, 2);
                            FragmentManager fm = getSupportFragmentManager();
                            if (null != fm) {
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.pop_content, mWebFragment);
                                ft.commit();
                            }
                            // Marks the new pop fragment as visible right after the commit is
                            // scheduled.
                            mWebFragment.setUserVisibleHint(true);
                        }
                    }
                });
        /**
         * 闪屏页关闭事件
         */
        LiveDataBus.get()
                .with("splash_close")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        // The splash_close channel is the only caller of closeSplash.
                        closeSplash();
                    }
                });
    }

    /**
     * Recreated on each updateTab call and shared by every tab view built in that pass.
     */
    View.OnClickListener onClickListener;

    private void updateTab() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view with no parent has been detached from the strip, so its index cannot be
                // found.
                ViewParent parent = v.getParent();
                if (parent == null) return;
                //点击的tab下标
                int index = ((ViewGroup) parent).indexOfChild(v);
                //点击tab对应的点击事件
                MainTab4Caesar.ItemsBean.ActionBean action = mainTabs.get(index).getAction();
                // getLaunchType must not be null here. Any value other than "NATIVE" opens the
                // action, serialized to JSON, in a webview through the MainService provider found
                // by ARouter path. NATIVE tabs only switch pages.
                String launchType = action.getLaunchType();
                if (!launchType.equals("NATIVE")) {
                    IMainService iMainService = (IMainService) ARouter.getInstance()
                            .build("/main/provider/MainService")
                            .navigation();
                    iMainService.comSkipwithWebview(ContextUtil.get().getContext(), GsonUtil.toJson(action), null);
                }
                //从viewpager中的fragment中可以切换到其他webfragment（jumpToOther），则不会进行该跳转

                if (index < 0 || index >= mBinding.viewPager.getAdapter().getCount()) return;
                // This check is reached only when index is within the adapter's page count. The
                // pager moves when jumpToOther is null or false; a true jumpToOther leaves the
                // current page unchanged.
                if ((action.getJumpToOther() != null && !action.getJumpToOther()) || action.getJumpToOther() == null) {
                    Fragment baseTabFragment = mAdapter.getFragments().get(index);
                    if (baseTabFragment != null && baseTabFragment instanceof ActivityEntranceHost) {
                        // A pending entrance goes to the target fragment once and is then cleared,
                        // so later taps do not carry it again.
                        if (mJumpActivityEntrance != null) {
                            ((ActivityEntranceHost) baseTabFragment).updateActivityEntrance(
                                    new SceneAdPath(mJumpActivityEntrance));
                            mJumpActivityEntrance = null;
                        }
                    }
                    // Switching without smooth scroll still fires onPageSelected, which updates
                    // selection, badges and pop-ups.
                    mBinding.viewPager.setCurrentItem(index, false);
                }
            }
        };

        // Old tab views are removed first so that a refresh rebuilds the strip rather than
        // appending to it.
        mBinding.tabs.removeAllViews();
        if (mainTabs != null) {
            for (int i = 0; i < mainTabs.size(); i++) {
                // The initial selected state follows the pager's current item at build time;
                // handleTabData then re-clicks mCurrentItem to settle it.
                addTab(mBinding.tabs, mainTabs.get(i), mBinding.viewPager.getCurrentItem() == i, onClickListener);
            }
            mBinding.tabs.requestLayout();
            mBinding.tabs.postInvalidate();
        }
    }

    private void initCurrentFragment() {
        if (mAdapter != null && mAdapter.getFragments() == null){
        }
    }

    /**
     * Push setup failures are printed and swallowed so they cannot stop the main screen from
     * loading.
     */
    private void initConfig() {
        try {
            PushInitializer.init(this);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    private void initNoDataListener() {
        // Retry from the error view does the same as a refresh: begin(true) plus the shared
        // observer.
        mBinding.noDataLayout.setmListener(new NoDataView.OnRetryListener() {
            @Override
            public void onReload() {
                MutableLiveData<MainTabBeanList> listLiveData = mMainViewHolder.begin(true);
                listLiveData.observe(MainActivity.this, observer);
            }
        });
    }

    private void initViewPager() {
        // The listener is installed once and reads mAdapter on every call, so it keeps working
        // after reloads replace the adapter.
        mBinding.viewPager.setOnPageChangeListener(new IScenePageOnChangeListener(0) {
            @Override
            public FragmentUpdateListener getFragmentUpdateListener(int position) {
                if (mAdapter != null && mAdapter.getFragments() != null) {
                    Fragment currentFragment = mAdapter.getFragments().get(position);
                    if (currentFragment != null && currentFragment instanceof FragmentUpdateListener) {
                        return (FragmentUpdateListener) currentFragment;
                    }
                }
                return null;
            }

            @Override
            public SceneAdPath getSourcePath() {
                // A pending entrance becomes the ad source path; otherwise a default SceneAdPath
                // is used.
                if (mJumpActivityEntrance != null) {
                    return new SceneAdPath(mJumpActivityEntrance);
                }
                return new SceneAdPath();
            }

            @Override
            public void resetAdPath() {
                super.resetAdPath();
                // Resetting the ad path also drops the pending entrance, so it applies to one page
                // at most.
                mJumpActivityEntrance = null;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                mCurrentItem = position;

                // Only the view at position is marked selected. Its badge is re-resolved from the
                // BadgeBean stored as its tag by updateBadgeView.
                for (int i = 0; i < mBinding.tabs.getChildCount(); i++) {
                    View childAt = mBinding.tabs.getChildAt(i);
                    childAt.setSelected(position == i);
                    if (position == i) {
                        updateBadgeView((ViewGroup) childAt, BadgeManager.getInstance()
                                .resolveBadge(BadgeManager.BadgeType.MAIN_TAB, (BadgeBean) childAt.getTag()));
                    }
                }
                // Each page change asks for the new tab's pop-up; showPop decides whether one may
                // appear.
                showPop();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetTab() {
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter.notifyDataSetChanged();
        }
        if (mBinding.viewPager != null) {
            // Removes the pager's child views without requesting a layout, leaving the new adapter
            // to repopulate them.
            mBinding.viewPager.removeAllViewsInLayout();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mNewIntent = intent;
        // A non-empty tabName selects a tab by name; otherwise the numeric extraId path is used.
        if (!TextUtils.isEmpty(intent.getStringExtra("tabName"))){
            goSelectTab(intent);
        }else{
            goSelectTab4Bear(intent);
        }


        String fromSplash = intent.getStringExtra("fromSplash");
        // A fromSplash value of "1" sets mIsCreate again, which blocks showSplashActivity until
        // the next onStop.
        if (fromSplash != null && fromSplash.equals("1")){
            mIsCreate = true;
        }

    }

    /**
     * Looks up the tab index by name in mainTabs, where -1 means no match. It clicks that tab view
     * when it exists and otherwise sets the pager directly. A non-empty activityEntrance is stored
     * first so that the click can pass it on.
     */
    private void goSelectTab(Intent intent) {
        if (intent != null) {
            String tabName = intent.getStringExtra("tabName");
            if (tabName != null && !TextUtils.isEmpty(tabName)) {
                String activityEntrance = intent.getStringExtra("activityEntrance");
                if (!TextUtils.isEmpty(activityEntrance)) {
                    mJumpActivityEntrance = activityEntrance;
                }

                final int tabIndex = mMainViewHolder.indexTab(mainTabs, tabName);
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabIndex != -1) {
                            View childAt = mBinding.tabs.getChildAt(tabIndex);
                            if (childAt != null) {
                                childAt.performClick();
                            } else {
                                mBinding.viewPager.setCurrentItem(tabIndex);
                            }
                        }
                    }
                });
            }
        }
    }


    private void goSelectTab4Bear(Intent intent) {
        if (intent != null) {
            // A missing extraId falls back to mCurrentItem. With no extra and mCurrentItem 0, tab
            // 0 is clicked at once; with mCurrentItem 2, indexTab4Bear is asked to map 2.
            int extra = intent.getIntExtra("extraId", mCurrentItem);
            if (extra == 0) {
                View childAt = mBinding.tabs.getChildAt(0);
                if (childAt != null) {
                    childAt.performClick();
                } else {
                    mBinding.viewPager.setCurrentItem(0);
                }
                return;
            }

            final int tabIndex = mMainViewHolder.indexTab4Bear(mainTabs, extra);
            // Non-zero ids are applied after a one-second delay, with the same rule as
            // goSelectTab: click the tab view or set the pager when the view is missing.
            ThreadUtils.runInUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    if (tabIndex != -1) {
                        View childAt = mBinding.tabs.getChildAt(tabIndex);
                        if (childAt != null) {
                            childAt.performClick();
                        } else {
                            mBinding.viewPager.setCurrentItem(tabIndex);
                        }
                    }
                }
            }, 1000);
        }
    }




    @Override
    protected void onResume() {
        // Pop-ups are re-shown only when returning from a pause; unlike showPop, this path does
        // not check the top activity.
        if (isPause) {
            isPause = false;
            showPopOnResume();
        }

        // Step work runs while this screen is in the foreground and is paused again in onPause and
        // onDestroy.
        StepWorkerHelper.setPause(this, false);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        StepWorkerHelper.setPause(this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsCreate = false;
    }

    /**
     * Opens the resume splash only when all hold: the stored A/B code equals "B", the product id
     * matches one of the two listed values, mIsCreate is false, and the current time is past
     * TimeConst.STOP_TIME.
     */
    private void showSplashActivity() {
        String configKeyCode = PreferenceUtils.getAbTestKeyCode("1000118");
        boolean isOverTime = (System.currentTimeMillis() - TimeConst.STOP_TIME) > 0;
        if (configKeyCode != null && configKeyCode.equals("B") && (AppInfoConst.PRODUCT_ID == 580009 || AppInfoConst.PRODUCT_ID == 580002) && !mIsCreate && isOverTime) {
            Intent intent = new Intent(getApplication(), NewSplashActivity.class);
            intent.putExtra("resumeSplash", "1");
            // REORDER_TO_FRONT brings an existing NewSplashActivity instance forward instead of
            // stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }






    @Override
    protected void onDestroy() {
        // Teardown resets the guide flag, clears Glide's memory cache, unregisters the receiver
        // and EventBus, pauses step work and closes any pop-up before calling super.
        AppConfigInfo.getIntance().setHasShowGuideDone(false);
        Glide.get(getApplicationContext()).clearMemory();

        if (generalReceiver != null) {
            unregisterReceiver(generalReceiver);
            generalReceiver = null;
        }
        EventBus.getDefault().unregister(this);

        StepWorkerHelper.setPause(this, true);

        PopManager.getInstance().closePop();
        super.onDestroy();
    }

    @NonNull
    public static MainViewHolder obtainViewModel(FragmentActivity activity) {
        // The factory builds view models from the Application; the provider returns one instance
        // per activity for as long as it lives.
        return ViewModelProviders.of(activity, ViewModelFactory.getInstance(activity.getApplication())).get(MainViewHolder.class);
    }


    @Override
    public void onBackPressed() {
        // Back posts pop_close only when an open pop web fragment says it can go back. super is
        // not called, so in every other case the press does nothing.
        if (mWebFragment != null && mWebFragment.isCanBackPressed()) {
            LiveDataBus.get()
                    .with("pop_close")
                    .postValue(null);
        }
    }

    /**
     * 展示弹框
     */
    private void showPop() {
        // A pop-up needs this activity on top, tabs loaded, mCurrentItem inside the list and no
        // pause. The key is the current tab's sort value as a string; for example, sort 3 gives
        // "3".
        if (ActivityStackManager.getInstance().getTopActivity() == this) {
            if (mainTabs != null && mainTabs.size() > 0) {
                if (mainTabs.size() > mCurrentItem && !isPause) {
                    PopManager.getInstance().showPop(String.valueOf(mainTabs.get(mCurrentItem).getSort()));
                }
            }
        }
    }

    private void showPopOnResume() {
        if (mainTabs != null && mainTabs.size() > 0) {
            if (mainTabs.size() > mCurrentItem && !isPause) {
                PopManager.getInstance().showPop(String.valueOf(mainTabs.get(mCurrentItem).getSort()));
            }
        }
    }

    private void addTab(LinearLayout tabs, MainTab4Caesar.ItemsBean tabBean, boolean isSelected, View.OnClickListener listener) {
        // Each tab is inflated from the same no-title big-icon layout and given the three views
        // TabFrameLayout switches between.
        TabFrameLayout layout = (TabFrameLayout) getLayoutInflater().inflate(R.layout.item_main_big_icon_tab_notitle, null);

        ImageView icon = layout.findViewById(R.id.icon);
        ImageView af_icon = layout.findViewById(R.id.icon_af);
        TextView title = layout.findViewById(R.id.title);
        layout.initView(icon, af_icon, title);

        // The before and after colours and styles come from the tab bean; the layout's selected
        // state picks between them.
        layout.setIconInfo(tabBean.getBfColor(), tabBean.getAfColor(), tabBean.getBfStyle(), tabBean.getAfStyle());
        title.setText(tabBean.getTitle());

        //images的第一个设为af图片，第二个设为bf图片
        List<String> imageList = tabBean.getImages();
        if(imageList != null){
            if(imageList.size() > 0){
                // Entries missing from images leave the bean's existing af or bf image unchanged;
                // a single entry replaces only the af image.
                tabBean.setAfImg(imageList.get(0));
            }
            if(imageList.size() > 1){
                tabBean.setBfImg(imageList.get(1));
            }
        }

        // The bf image goes to the normal icon and the af image to the alternate icon view.
        Glide.with(this).load(tabBean.getBfImg()).into(icon);
        Glide.with(this).load(tabBean.getAfImg()).into(af_icon);

        //初始化角标默认状态
        updateBadgeView(layout, tabBean.getBadge());

        layout.setOnClickListener(listener);

        layout.setSelected(isSelected);

        // Width 0 with weight 1 gives every tab an equal share of the strip.
        tabs.addView(layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }


    /**
     * 更新tabitem角标显示状态
     *
     * @param container
     * @param badge
     */
    private void updateBadgeView(ViewGroup container, BadgeBean badge) {
        View view = container.findViewById(R.id.red_point);
        TextView textView = container.findViewById(R.id.red_point_number);
        ImageView image = container.findViewById(R.id.subscript_img);
        // The badge is stored as the container's tag so onPageSelected can resolve it again later.
        container.setTag(badge);
        updateBadge(view, textView, image, badge);
        container.requestLayout();
    }

    /**
     * 更新 角标显示
     *
     * @param view
     * @param textView
     * @param image
     * @param badge
     */
    public void updateBadge(View view, TextView textView, ImageView image, BadgeBean badge) {
        // A null badge is treated as status 0, which hides all three badge views. Status 2 shows
        // text as the number, and status 3 uses text as the image source Glide loads.
        int status = 0;
        String text = null;
        if (badge != null) {
            status = badge.getStatus();
            text = badge.getText();
        }

        switch (status) {
            //显示小红点，不显示消息数量
            case 1:
                view.setVisibility(View.VISIBLE);
                image.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
            //显示小红点，显示消息数量
            case 2:
                image.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
                break;
            //显示角标
            case 3: {
                image.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                Glide.with(this).load(text).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Animated badge images are set to loop forever. Both callbacks return
                        // false, so Glide still sets the result or the failure on the view itself.
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).setLoopCount(GifDrawable.LOOP_FOREVER);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(image);

                break;
            }
            //不显示角标
            default:
                view.setVisibility(View.INVISIBLE);
                image.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Called on the main thread for each WebMessageEvent while registered, from onCreate until
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getXmilesWebMessage(WebMessageEvent event){
        if (event.getWhat() != 0) {
        }
    }


    ///////////////////////////////////splash//////////////////////////////////////////////
    private void showSplash(){
        // The splash is created only once; a second call while it exists does nothing.
        if(mSplashFragment == null){
            mSplashFragment = new SplashView();
            FragmentManager fm = getSupportFragmentManager();
            if (null != fm) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.splash_content, mSplashFragment);
                ft.commit();
            }
        }
    }

    private void closeSplash(){
        FragmentManager fm = getSupportFragmentManager();
        if (null != fm) {
            FragmentTransaction ft = fm.beginTransaction();
            if (ft != null) {
                // The splash is removed and the reference cleared, so a later showSplash would
                // create a new one.
                ft.remove(mSplashFragment);
                ft.commit();
            }
        }
        mSplashFragment = null;

    }


}
