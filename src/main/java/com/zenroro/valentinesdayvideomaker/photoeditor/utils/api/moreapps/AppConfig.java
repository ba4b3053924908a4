package com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps;

/**
 * The "config" object of the more-apps answer; the app reads none of its values.
 */
public class AppConfig {
}
