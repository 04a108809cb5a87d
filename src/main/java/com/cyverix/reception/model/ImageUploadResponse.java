/*
 * Holds an image name and a status as plain strings; both start null, and the setters store them
 * without checks.
 */
package com.cyverix.reception.model;

public class ImageUploadResponse {
    private String image_name;
    private String status;

    public String getImage_name() {
        return image_name;
    }

    public String getStatus() {
        return status;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
