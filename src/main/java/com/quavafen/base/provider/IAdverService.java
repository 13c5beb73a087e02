package com.quavafen.base.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Advertising tasks ("/advertise/provider/AdvertiseTaskService"). No member is used yet.
 */
public interface IAdverService extends IProvider {
}
