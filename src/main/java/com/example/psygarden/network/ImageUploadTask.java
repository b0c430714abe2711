/*
 * Uploads a set of image files as one multipart POST on an AsyncTask background thread and reports
 * progress and the parsed result on the main thread through UploadCallback. postMultipart first
 * replaces each file over 1 MiB in the caller's map with a downsampled JPEG copy in the app cache
 * directory. It then streams every entry as an img part, reads the body only on HTTP 200, and
 * deletes map entries whose file sits directly in the cache directory. onPostExecute parses the
 * result, falling back to a simpler response shape, and an empty result or failed parse ends in
 * onError.
 */
package com.example.psygarden.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.psygarden.bean.CircleUploadResponse;
import com.example.psygarden.bean.CircleUploadResponseSimpe;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.utils.LogUtils;
import com.callatra.ProjectApp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * As with any AsyncTask, an instance can be executed only once. The files map passed in is altered
 * during the upload, with its large entries replaced by cache copies.
 */
public class ImageUploadTask extends AsyncTask<Void, Integer, String> {
    // 图片上传的url地址
    private String url;

    private Map<String, File> files;

    private UploadCallback callback;

    /**
     * All three methods are called from main-thread AsyncTask hooks, and onProgress gets a
     * per-file percentage that restarts for each entry.
     */
    public interface UploadCallback {
        public void onSuccess(CircleUploadResponse response);

        public void onProgress(int progress);

        public void onError();
    }

    public ImageUploadTask(String url, Map<String, File> files, UploadCallback callback) {
        this.url = url;
        this.files = files;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;

        try {
            // Only IOException becomes a null result, which onPostExecute reports through onError.
            result = postMultipart(url, files);
        } catch (IOException e) {
            LogUtils.error(String.valueOf(e.getMessage()));
            result = null;
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (null != callback) {
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (!TextUtils.isEmpty(s)) {
            try {
                // Any exception from this parse, including one thrown by onSuccess itself, sends
                // control to the fallback below.
                CircleUploadResponse response = JsonUtils.fromJson(s, CircleUploadResponse.class);

                if (null != callback) {
                    callback.onSuccess(response);
                }
            } catch (Exception e) {
                /**
                 * 兼容之前的上传图片接口
                 */
                try {
                    // The fallback handles a response that carries only a url, wrapping it into a
                    // new CircleUploadResponse by setting data.img. If this parse fails or
                    // getData() returns null, the inner catch calls onError.
                    CircleUploadResponseSimpe simpe = JsonUtils.fromJson(s, CircleUploadResponseSimpe.class);

                    CircleUploadResponse response = new CircleUploadResponse();
                    response.getData().setImg(simpe.getUrl());
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                } catch (Exception ex) {
                    if (null != callback) {
                        callback.onError();
                    }

                    ex.printStackTrace();
                }

                e.printStackTrace();
            }

        } else {
            if (null != callback) {
                callback.onError();
            }

        }
    }

    /**
     * @param url
     * @param files
     * @return
     * @throws IOException
     */
    public String postMultipart(String url, Map<String, File> files) throws IOException {

        // 压缩图片
        Bitmap bitmap;
        OutputStream os;
        File file;
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // 1048576 bytes is 1 MiB, and smaller files are uploaded untouched. A 2.5 MiB file
            // would be decoded with sample size 3 and then re-encoded.
            if(entry.getValue().length()>1048576L){
                // 按文件大小采样解码图片
                bitmap = decodeSampledBitmap(entry.getValue().getAbsolutePath());

                File cacheDir = ProjectApp.getInstance().getCacheDir();

                // The copy keeps the original file name (the substring from the last slash onward)
                // but lives in the cache directory. It is always JPEG at quality 100, whatever the
                // original format.
                file = new File(cacheDir,
                        entry.getValue().getAbsolutePath()
                                .substring(entry.getValue().getAbsolutePath().lastIndexOf("/"),
                                        entry.getValue().getAbsolutePath().length()));

                os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                os.close();

                // Replacing the value for this key makes both the upload loop and the cleanup loop
                // use the cache copy, while the original file stays where it is.
                files.put(entry.getKey(), file.getAbsoluteFile());
            }
        }


        DataOutputStream dos;
        String boundary = UUID.randomUUID().toString();
        URL uri = new URL(url);
        HttpURLConnection conn = (HttpURLConnection)uri.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(30000);// 读取超时时间
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false);// 不允许使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + boundary);

        StringBuilder sb = new StringBuilder();
        dos = new DataOutputStream(conn.getOutputStream());
        // 处理文件上传
        dos.write(sb.toString().getBytes());
        if (files != null)
            for (Map.Entry<String, File> entry : files.entrySet()) {
                StringBuilder sb1 = new StringBuilder();
                sb1.append("--");
                sb1.append(boundary);
                sb1.append("\r\n");
                // Every part uses the form field name img and takes the map key as its filename.
                sb1.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + entry.getKey() +
                        "\"" + "\r\n");

                sb1.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n");
                sb1.append("\r\n");
                dos.write(sb1.toString().getBytes());

                InputStream is = new FileInputStream(entry.getValue());
                byte[] buffer = new byte[1024];
                int len = 0;
                int total = 0;
                while ((len = is.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                    total += len;
                    // Progress is measured per file: a 3000-byte file read in 1024-byte chunks
                    // reports 34, 68 and 100, and the count then restarts for the next entry.
                    publishProgress((int)Math.floor(100.f * total / entry.getValue().length()));
                }
                is.close();
                dos.write("\r\n".getBytes());
            }
        byte[] end_data = ("--" + boundary + "--" + "\r\n").getBytes();
        dos.write(end_data);
        dos.flush();
        /**
         * 获取响应码 200=成功 当响应成功，获取响应的流
         */
        int res = conn.getResponseCode();
        // An error status has no input stream; the result stays empty, which reports the error,
        // and the connection and temp files are still released below.
        InputStream input = res == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
        int count;
        byte[] temp = new byte[1024];
        if(res==HttpURLConnection.HTTP_OK){
            while ((count = input.read(temp)) != -1) {
                responseBytes.write(temp,0,count);
            }
        }


        String result = new String(responseBytes.toByteArray(),"UTF-8");
        dos.close();
        conn.disconnect();
        if (input != null) {
            input.close();
        }
        responseBytes.close();

        // 删除压缩后的临时文件
        for (Map.Entry<String, File> entry : files.entrySet()) {
            file = entry.getValue();
            // Only files whose parent directory is exactly the app cache directory are deleted.
            // That covers the compressed copies made above and leaves files elsewhere alone.
            if (file.exists() && file.getParentFile() != null &&
                    file.getParentFile().getAbsolutePath().
                            equals(ProjectApp.getInstance().getCacheDir().getAbsolutePath())) {
                boolean isDeleted = file.delete();

                LogUtils.debug("test_user", "delete file : " + file.getAbsolutePath() + " : " + isDeleted);
            }
        }

        return result;
    }

    /**
     * 计算图片压缩率
     *
     * @param options   图片option对象，包含原始图片大小等信息
     * @param reqWidth  用户要求展示的图片宽度
     * @param reqHeight 用户要求展示的图片高度
     * @return 计算所得的压缩率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        // Picks the smaller of the rounded height and width ratios. For example, a 4000x3000 image
        // with a 1000x1000 target gives ratios 4 and 3 and returns 3, while an image within bounds
        // keeps 1.
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int heightRatio = Math.round((float) outHeight / (float)reqHeight);
            int widthRatio = Math.round((float) outWidth / (float)reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio:widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 根据文件路径解析成bitmap
     *
     * @param filePath
     * @return
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        // 根据参照大小进行计算压缩率
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the bounds into options and allocates no pixels. The sample
        // size set next is based on file size, not on those bounds.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 按文件大小计算采样率
        options.inSampleSize = calculateSampleSize(filePath);
        options.inJustDecodeBounds = false;
        // BitmapFactory rounds a sample size that is not a power of two down to one, so a size of
        // 3 decodes at half width and half height.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算压缩比例
     *
     * @param filePath 图片路径
     * @return 压缩比例
     */
    private static int calculateSampleSize(String filePath) {
        File tempFile = new File(filePath);
        if (tempFile.exists()) {
            long fileSize = tempFile.length();
            if (fileSize > 1048576L) {// 文件大于1mb压缩
                // Rounds the size in MiB up, so 2621440 bytes (2.5 MiB) gives 3. A missing file,
                // or one of 1 MiB or less, gives 1.
                return (int)Math.ceil(fileSize*1f/1048576f);
            }
        }

        return 1;
    }

}
