package com.brilezo.lib.models;

/** One promoted app of the "more apps" rows, as the app server lists it and the local cache keeps it. */
public class Application {
    private String appId;
    private String appName;
    private String appUrl;
    private String icon;
    private String banner;
    private String description;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }
}
