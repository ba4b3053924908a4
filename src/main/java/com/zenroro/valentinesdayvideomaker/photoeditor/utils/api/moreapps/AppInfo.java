/*
 * Carries one app entry as five plain string fields, each with a getter and setter that store and
 * return the value unchanged. No field is checked or defaulted, so any field left unset reads back
 * as null.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps;

/**
 * One entry of the more-apps list.
 */
public class AppInfo {

    private String name;
    private String icon;
    private String packageName;
    private String link;
    private String details;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
