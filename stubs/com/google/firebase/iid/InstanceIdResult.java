/*
 * Stand-in for Firebase's instance-id result (Firebase is not served by a registry).
 */
package com.google.firebase.iid;

/**
 * No getId() here.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
