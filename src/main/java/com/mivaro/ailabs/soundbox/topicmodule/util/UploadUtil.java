/*
 * Sends one file to a URL as a multipart/form-data POST over HttpURLConnection and turns the JSON
 * reply into a FileResBean. The request carries the user id and user agent from the shared app
 * helpers. When one is stored, it also carries the authId cookie from the OkHttp cookie persistor,
 * so the upload goes out under the same login as the OkHttp calls. The body is written by hand:
 * one part header, the raw file bytes, then the closing boundary. The bean is returned only for
 * HTTP 200 with code "0"; a null file, an I/O error or any other status gives null.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.util.Log;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.topicmodule.bean.FileResBean;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import okhttp3.Cookie;

/**
 * 上传工具类,可上传任意格式的单个文件
 */
public class UploadUtil {
    private static final String TAG = "UploadUtil";
    /**
     * 上传超时时间ms
     */
    private static final int TIME_OUT = 10000;
    /**
     * 设置编码
     */
    private static final String CHARSET = "utf-8";
    
    /**
    * @Description: 上传文件
    */
    public static FileResBean uploadFile(File file, String RequestURL, String fileKey) {
        // A fresh UUID on each call serves as the multipart boundary. The same string goes into
        // the Content-Type header and into the body, so both must come from this one variable.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        FileResBean fileResBean = null;
        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            // Redirects are not followed, so a 3xx answer reaches the status check below and
            // counts as failure.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            conn.setRequestProperty("userId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
            conn.setRequestProperty("User-Agent", DeviceUtils.getUserAgentString());
            Cookie cookieObject = null;
            String cookieName = "";
            // Only the first stored cookie named authId is sent, as one "cookie" header holding
            // its toString() form. With no such cookie the header is left out.
            List<Cookie> cookiesList = CommonOkHttpClient.mSharedPrefsCookiePersistor.loadAll();
            for (Cookie cookie : cookiesList) {
                cookieName = cookie.name();
                if (cookieName.equals("authId")) {
                    cookieObject = cookie;
                    conn.setRequestProperty("cookie", cookieObject.toString());
                    break;
                }
            }
            conn.connect();
            /**
             * 当文件不为空，把文件包装并且上传
             */
            if (file != null) {
                // Nothing is written when file is null, so fileResBean stays null and the method
                // returns null.
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意： name里面的值为服务端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.jpg
                 */
                sb.append("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=utf-8"+ LINE_END);
                sb.append(LINE_END);
                // Example part header for fileKey file and abc.jpg: --<boundary> CRLF,
                // Content-Disposition: form-data; name="file"; filename="abc.jpg" CRLF, the
                // Content-Type line CRLF, then an empty line. getBytes() here uses the platform
                // default charset.
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                try {
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    // Only len bytes of each 1024-byte read are written, so the last, shorter
                    // chunk is not padded.
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                } catch (IOException e) {
                    // A read error drops the connection and rethrows, and the outer catch then
                    // returns null. The finally block still closes the file.
                    conn.disconnect();
                    throw e;
                } finally {
                    is.close();
                }
                // This CRLF ends the file data. The closing line then reads --<boundary>-- CRLF,
                // whose two trailing dashes mark the last part.
                dos.write(LINE_END.getBytes());
                /**
                 * 请求结束标志
                 */
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                dos.close();
                // getResponseCode below waits for the status line. With TIME_OUT as read timeout,
                // a silent server ends in an IOException after 10 s and a null result.
                int res = 0;
                /**
                 * 服务器返回状态 200 表示成功
                 */
                res = conn.getResponseCode();
                LogX.e(TAG, "getResponseCode = "+res);
                if (res == 200) {
                    InputStream inputStream = conn.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                    int ch;
                    StringBuffer result = new StringBuffer();
                    try {
                        // The reply is decoded as UTF-8 and read one char at a time. The finally
                        // block closes the reader and disconnects even if reading fails.
                        while ((ch = inputStreamReader.read()) != -1) {
                            result.append((char) ch);
                        }
                    } finally {
                        inputStreamReader.close();
                        conn.disconnect();
                    }
                    String t = result.toString();
                    LogX.e(TAG, "result = "+t);
                    fileResBean = new Gson().fromJson(t, FileResBean.class);
                } else {
                    fileResBean = null;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return null;
        }
        // Success needs both a parsed bean and a code of exactly "0". Any other code, such as an
        // error code inside a 200 reply, yields null.
        if(fileResBean!=null&&fileResBean.getCode().equals("0")) {
            return fileResBean;
        }else {
            return null;
        }
    }
}
