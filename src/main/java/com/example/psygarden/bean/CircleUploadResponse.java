package com.example.psygarden.bean;

/**
 * Upload result {"code":"1","data":{"img":"<url>"}}. data is never null, so the older bare-string
 * form can be copied into a new instance.
 */
public class CircleUploadResponse extends ResponseBase {

    /**
     * Starts as an ImageUpload built from null, and is replaced when the JSON carries data.
     */
    private ImageUpload data = new ImageUpload(null);

    public ImageUpload getData() {
        return data;
    }
}
