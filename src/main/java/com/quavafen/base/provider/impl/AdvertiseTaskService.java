package com.quavafen.base.provider.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.provider.IAdverService;

/**
 * The advertising-task service. It has no members yet, so there is nothing to set up.
 */
@Route(path = "/advertise/provider/AdvertiseTaskService")
public class AdvertiseTaskService implements IAdverService {
    @Override
    public void init(Context context) {
    }
}
