package com.quavafen.base.bean;

/**
 * A routed action (Gson bean): the route to launch and the parameters of the page it opens.
 */
public class Action {
    private String launch;
    private LaunchParamsBean launchParams;

    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public LaunchParamsBean getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(LaunchParamsBean launchParams) {
        this.launchParams = launchParams;
    }

    /**
     * Parameters of the launched page. page, uuid, showType, codeId and code are kept as the
     * JSON gives them (a JSON string arrives as a String).
     */
    public static class LaunchParamsBean {
        private String htmlUrl;
        private boolean showTitle;
        private boolean showToolBar;
        private boolean takeOverBackPressed;
        private boolean withHead;
        private Object page;
        private Object uuid;
        private Object showType;
        private Object codeId;
        private Object code;

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        public void setShowToolBar(boolean showToolBar) {
            this.showToolBar = showToolBar;
        }

        public void setTakeOverBackPressed(boolean takeOverBackPressed) {
            this.takeOverBackPressed = takeOverBackPressed;
        }

        public void setWithHead(boolean withHead) {
            this.withHead = withHead;
        }

        public Object getPage() {
            return page;
        }

        public Object getUuid() {
            return uuid;
        }

        public Object getShowType() {
            return showType;
        }

        public Object getCodeId() {
            return codeId;
        }

        public Object getCode() {
            return code;
        }
    }
}
