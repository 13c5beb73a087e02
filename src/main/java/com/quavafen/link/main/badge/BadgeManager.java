package com.quavafen.link.main.badge;

import com.quavafen.base.bean.BadgeBean;
import com.quavafen.link.main.bean.MainTab4Caesar;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the unread badges per badge place. A red dot (status 1) or a number (status 2) counts as
 * read once its tab is selected; a corner image (status 3) stays.
 */
public class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();

    public enum BadgeType {
        MAIN_TAB
    }

    private final Map<BadgeType, Map<String, BadgeBean>> mSources = new EnumMap<>(BadgeType.class);

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    /** The badges of the tabs that have one, keyed by tab id. */
    public Map<String, BadgeBean> parseTabBadges(List<MainTab4Caesar.ItemsBean> tabs) {
        Map<String, BadgeBean> badges = new HashMap<>();
        if (tabs != null) {
            for (MainTab4Caesar.ItemsBean tab : tabs) {
                if (tab.getBadge() != null) {
                    badges.put(String.valueOf(tab.getId()), tab.getBadge());
                }
            }
        }
        return badges;
    }

    public synchronized void setBadgeSource(BadgeType type, Map<String, BadgeBean> badges) {
        mSources.put(type, badges);
    }

    /**
     * The badge to show once its place is selected: null (nothing shown) for a red dot or number,
     * which is then removed from the unread source; the badge itself for anything else.
     */
    public synchronized BadgeBean resolveBadge(BadgeType type, BadgeBean badge) {
        if (badge == null) {
            return null;
        }
        if (badge.getStatus() == 1 || badge.getStatus() == 2) {
            Map<String, BadgeBean> source = mSources.get(type);
            if (source != null) {
                source.values().remove(badge);
            }
            return null;
        }
        return badge;
    }
}
