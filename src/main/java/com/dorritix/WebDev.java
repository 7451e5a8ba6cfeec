/*
 * Holder passed to modules and to the media part, giving them the running MainApplication.
 */
package com.dorritix;

public class WebDev {

    private final MainApplication application;

    public WebDev(MainApplication application) {
        this.application = application;
    }

    public MainApplication getApplication() {
        return application;
    }
}
