/*
 * Holds the more-apps answer: a config object and the list of app entries, exposed only through
 * getters.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps;

import java.util.List;

public class AdListResponse {

    private AppConfig config;
    private List<AppInfo> apps;

    public AppConfig getConfig() {
        return config;
    }

    public List<AppInfo> getApps() {
        return apps;
    }
}
