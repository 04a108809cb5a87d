/*
 * Plain holder for one listed app: a name, a description, a logo image reference, and separate
 * Android and iOS link strings. Each field is read and written through its own getter and setter,
 * with no checks.
 */
package com.cyverix.reception.model;

/**
 * Only the implicit no-argument constructor exists, so every field is null until its setter runs.
 * Setters store null and empty strings as given.
 */
public class MoreApp {
    private String application_description;
    /**
     * Android and iOS links are kept apart, and nothing requires either one to be set.
     */
    private String application_link_android;
    private String application_link_ios;
    private String application_logo_image;
    private String application_name;

    public String getApplication_description() {
        return application_description;
    }

    public String getApplication_link_android() {
        return application_link_android;
    }

    public String getApplication_link_ios() {
        return application_link_ios;
    }

    public String getApplication_logo_image() {
        return application_logo_image;
    }

    public String getApplication_name() {
        return application_name;
    }

    public void setApplication_description(String application_description) {
        this.application_description = application_description;
    }

    public void setApplication_link_android(String application_link_android) {
        this.application_link_android = application_link_android;
    }

    public void setApplication_link_ios(String application_link_ios) {
        this.application_link_ios = application_link_ios;
    }

    public void setApplication_logo_image(String application_logo_image) {
        this.application_logo_image = application_logo_image;
    }

    public void setApplication_name(String application_name) {
        this.application_name = application_name;
    }
}
