package com.quavafen.link.main.bean;

import com.quavafen.base.bean.BadgeBean;

import java.util.List;

/**
 * The tab list of the main page as the server sends it under "data" of GET main/tabs (Gson bean).
 */
public class MainTab4Caesar {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /** One tab: title, colours and icons, badge and the action its page or click runs. */
    public static class ItemsBean {
        private int id;
        private String title;
        private int sort;
        private String bfColor;
        private String afColor;
        private int bfStyle;
        private int afStyle;
        private List<String> images;
        private BadgeBean badge;
        private ActionBean action;
        /** Selected / unselected icon urls, taken from images by the tab bar. */
        private String afImg;
        private String bfImg;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getSort() {
            return sort;
        }

        public String getBfColor() {
            return bfColor;
        }

        public String getAfColor() {
            return afColor;
        }

        public int getBfStyle() {
            return bfStyle;
        }

        public int getAfStyle() {
            return afStyle;
        }

        public List<String> getImages() {
            return images;
        }

        public BadgeBean getBadge() {
            return badge;
        }

        public ActionBean getAction() {
            return action;
        }

        public String getAfImg() {
            return afImg;
        }

        public void setAfImg(String afImg) {
            this.afImg = afImg;
        }

        public String getBfImg() {
            return bfImg;
        }

        public void setBfImg(String bfImg) {
            this.bfImg = bfImg;
        }

        /**
         * What a tab does: NATIVE tabs only switch the page, others also open their launch. It is
         * handed on as JSON, so it keeps every key the router reads, under its JSON name.
         */
        public static class ActionBean {
            private String launchType;
            private Boolean jumpToOther;
            private String launch;
            private String secondLaunch;
            private Boolean must_login, mustLogin, must_wechat_auth;
            private LaunchParamsBean launchParams;

            public String getLaunchType() {
                return launchType;
            }

            public Boolean getJumpToOther() {
                return jumpToOther;
            }

            public LaunchParamsBean getLaunchParams() {
                return launchParams;
            }

            /** The web page settings handed to WebFragment as JSON, and the router's page parameters. */
            public static class LaunchParamsBean {
                private String htmlUrl;
                private Object page, uuid, showType, codeId, code;
                private boolean withHead;
                private boolean showToolbar;
                private boolean callbackWhenResumeAndPause;
                private boolean showLoading;
                private boolean takeOverBackPressed;

                public void setHtmlUrl(String htmlUrl) {
                    this.htmlUrl = htmlUrl;
                }

                public void setWithHead(boolean withHead) {
                    this.withHead = withHead;
                }

                public void setShowToolbar(boolean showToolbar) {
                    this.showToolbar = showToolbar;
                }

                public void setCallbackWhenResumeAndPause(boolean callbackWhenResumeAndPause) {
                    this.callbackWhenResumeAndPause = callbackWhenResumeAndPause;
                }

                public void setShowLoading(boolean showLoading) {
                    this.showLoading = showLoading;
                }

                public void setTakeOverBackPressed(boolean takeOverBackPressed) {
                    this.takeOverBackPressed = takeOverBackPressed;
                }
            }
        }
    }
}
