package com.example.psygarden.bean;

/**
 * The envelope of every circle response: {"code":"1","message":"…","data":…}. Code "1" is success,
 * as CircleMyCircleAdapter reads it from the raw JSON.
 */
public class ResponseBase {

    private String code;

    private String message;

    public boolean isError() {
        // A missing code counts as an error, as does any value other than "1".
        return !"1".equals(code);
    }

    public String getMessage() {
        return message;
    }
}
