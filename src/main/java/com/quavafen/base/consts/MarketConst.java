package com.quavafen.base.consts;

import java.util.HashMap;
import java.util.Map;

/**
 * App stores the update can go through.
 */
public class MarketConst {
    /** Store name (as the update config names it) → the store app's package. */
    public static final Map<String, String> MARKET_LIST = new HashMap<>();

    static {
        MARKET_LIST.put("huawei", "com.huawei.appmarket");
        MARKET_LIST.put("xiaomi", "com.xiaomi.market");
        MARKET_LIST.put("oppo", "com.oppo.market");
        MARKET_LIST.put("vivo", "com.bbk.appstore");
        MARKET_LIST.put("yingyongbao", "com.tencent.android.qqdownloader");
        MARKET_LIST.put("360", "com.qihoo.appstore");
        MARKET_LIST.put("baidu", "com.baidu.appsearch");
        MARKET_LIST.put("meizu", "com.meizu.mstore");
    }
}
