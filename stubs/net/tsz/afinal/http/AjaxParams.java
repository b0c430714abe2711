/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxParams: the string and file fields of one request,
 * in the order they were put. The app's own com.callatra.api.HttpHelper sends them.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    /**
     * This stub keeps fields in the order they were put; afinal's AjaxParams holds them in an
     * unordered ConcurrentHashMap.
     */
    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /** Adds a file field; the file must exist and be readable. */
    public void put(String key, File file) throws FileNotFoundException {
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getPath());
        }
        fileParams.put(key, file);
    }

    /** The string fields, in the order they were put. */
    public Map<String, String> getStringParams() {
        return stringParams;
    }

    /** The file fields, in the order they were put; a request with any is sent as multipart. */
    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
