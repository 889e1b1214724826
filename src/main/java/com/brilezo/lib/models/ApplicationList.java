package com.brilezo.lib.models;

import java.util.List;

/** The app server's answer to a list request: a status and the apps of the category. */
public class ApplicationList {
    private String status;
    private List<Application> result;

    public String getStatus() {
        return status;
    }

    public List<Application> getResult() {
        return result;
    }
}
