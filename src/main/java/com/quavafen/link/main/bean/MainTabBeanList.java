package com.quavafen.link.main.bean;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** The loaded tab page: one page fragment per tab, in tab order, and the tabs themselves. */
public class MainTabBeanList {
    private final ArrayList<Fragment> pageFragment;
    private final List<MainTab4Caesar.ItemsBean> tabData;

    public MainTabBeanList(ArrayList<Fragment> pageFragment, List<MainTab4Caesar.ItemsBean> tabData) {
        this.pageFragment = pageFragment;
        this.tabData = tabData;
    }

    public ArrayList<Fragment> getPageFragment() {
        return pageFragment;
    }

    public List<MainTab4Caesar.ItemsBean> getTabData() {
        return tabData;
    }
}
