package com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.device;

/**
 * The answer to the device tag post; the app reads none of its values.
 */
public class ConfigResponse {
}
