package com.quavafen.link.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The statistics event keys that are also reported to the third-party callback (server setting). */
public class InnerThirdPartyStatistics {
    public static final List<String> keys = new CopyOnWriteArrayList<>();
}
