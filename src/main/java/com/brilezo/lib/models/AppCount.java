package com.brilezo.lib.models;

/** The app server's answer to an install count. */
public class AppCount {
    private String status;

    public String getStatus() {
        return status;
    }
}
