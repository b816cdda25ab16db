/*
 * Cordova plugin that uploads one local file as a multipart/form-data POST. The execute method
 * takes a path, a MIME type and a URL, and the upload then runs on Cordova's thread pool, so the
 * result arrives later through the CallbackContext. An HTTP 200 response passes the decoded body
 * to success, and any other status or an I/O failure reports an error. Cookies stored by the
 * WebView for the URL are sent with the request, and GBK is used both to encode the multipart text
 * and to decode the response.
 */
package com.syneza.imageutils;

import android.util.Log;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ImageUtils extends CordovaPlugin {
    /**
     * Multipart header and delimiter lines must end in CRLF.
     */
    private final String EOL = "\r\n";
    private final String BOUNDARY_PREFIX = "--";
    /**
     * The delimiter in the body is this value preceded by "--", and the closing delimiter also
     * ends with "--", giving "------CordovaFileUpload--".
     */
    private final String FILE_UPLOAD_BOUNDARY = "----CordovaFileUpload";
    private final String TAG = "ImageUtils";
    /**
     * The same charset encodes the part headers, including the filename, and decodes the response
     * body.
     */
    private final Charset CHARSET =  Charset.forName("GBK");
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        // Arguments are, in order, the file path, the MIME type and the upload URL; a missing
        // argument throws JSONException. Returning true tells Cordova the action was accepted,
        // while the result is sent later.
        if (action.equals("uploadFile")) {
            uploadFile(callbackContext, args.getString(0), args.getString(1), args.getString(2));
        } else {
            ret = false;
        }
        return ret;
    }
    
    private boolean uploadFile(final CallbackContext callbackContext, final String filePath,
                               final String mimeType, final String uploadUrl) {
        String realPath = filePath;
        
        if (filePath.startsWith("file://")) {
            realPath = filePath.substring(7);
        }
        
        Log.d(TAG, "about to upload file: " + realPath);
        
        final String filePath_f = realPath;
        
        // Network and file I/O run off the calling thread; the final locals are captured by the
        // Runnable.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File f = new File(filePath_f);
                    String fname = f.getName();
                    // With no dot, lastIndexOf gives -1, so the whole name becomes the extension.
                    // The checks below are case-sensitive, so "JPG" keeps the caller's MIME type.
                    String extname = fname.substring(fname.lastIndexOf('.') + 1);
                    
                    String realMimeType = mimeType;
                    
                    if (extname.equals("jpg") || extname.equals("jpeg")) {
                        realMimeType = "image/jpeg";
                    } else if (extname.equals("png")) {
                        realMimeType = "image/png";
                    }
                    
                    URL url = new URL(uploadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only a read timeout is set; the connect step uses the connection default.
                    conn.setReadTimeout(5 * 1000);
                    
                    conn.setDoInput(true);
                    // setDoOutput(true) is required before getOutputStream can send the request
                    // body.
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Host", "upload.example");
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
                    conn.setRequestProperty("Charset", "GBK");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + FILE_UPLOAD_BOUNDARY);
                    conn.setRequestProperty("Accept", "text/html");
                    conn.setRequestProperty("Accept-Language", "zh-cn");

                    // Reuses the WebView's cookies for this URL, so the upload runs in the same
                    // session as the web pages.
                    String cookie = CookieManager.getInstance().getCookie(uploadUrl);

                    conn.setRequestProperty("Cookie", cookie);
                    
                    OutputStream os = conn.getOutputStream();

                    // Part header: the opening delimiter, Content-Type, and Content-Disposition
                    // with form field "file", followed by the blank line that must come before the
                    // content.
                    StringBuilder sb = new StringBuilder();
                    sb.append(BOUNDARY_PREFIX);
                    sb.append(FILE_UPLOAD_BOUNDARY);
                    sb.append(EOL);
                    sb.append("Content-Type: ");
                    sb.append(realMimeType);
                    sb.append(EOL);
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
                    sb.append(fname);
                    sb.append("\"");
                    sb.append(EOL);
                    sb.append(EOL);

                    String line = sb.toString();
                    os.write(line.getBytes(CHARSET));

                    // Streams the file in 1 KB chunks; try-with-resources closes the file even if
                    // a write fails.
                    try (FileInputStream fis = new FileInputStream(f)) {
                        byte[] buf = new byte[1024];
                        int bytesRead = 0;
                        
                        while ((bytesRead = fis.read(buf)) != -1) {
                            os.write(buf, 0, bytesRead);
                        }
                    }
                    
                    // The CRLF ends the file content, and the closing delimiter then terminates
                    // the multipart body.
                    os.write(EOL.getBytes(CHARSET));
                    os.write((BOUNDARY_PREFIX + FILE_UPLOAD_BOUNDARY + BOUNDARY_PREFIX).getBytes(CHARSET));
                    os.write(EOL.getBytes(CHARSET));
                    
                    os.flush();
                    os.close();
                    
                    int respCode = conn.getResponseCode();
                    
                    // For error statuses (400 and above), HttpURLConnection.getInputStream throws
                    // IOException, so those cases reach the catch with the exception message
                    // instead of "HTTP Error".
                    InputStream is = conn.getInputStream();
                    // The request advertised gzip and deflate, so the body is decompressed
                    // according to the returned Content-Encoding.
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                        is = new GZIPInputStream(is);
                    } else if ("deflate".equalsIgnoreCase(conn.getContentEncoding())) {
                        is = new InflaterInputStream(is);
                    }
                    InputStreamReader isr = new InputStreamReader(is, CHARSET);
                    char[] cbuf = new char[1024];
                    int readLen = 0;
                    
                    StringBuilder respStr = new StringBuilder();
                    
                    while ((readLen = isr.read(cbuf)) > 0) {
                        respStr.append(cbuf, 0, readLen);
                    }
                    
                    isr.close();
                    conn.disconnect();
                    
                    // Only exactly 200 counts as success; other 2xx and 3xx codes are reported as
                    // "HTTP Error: " plus the code.
                    if (respCode == 200) {
                        callbackContext.success(respStr.toString());
                    } else {
                        callbackContext.error("HTTP Error: " + respCode);
                    }
                } catch(IOException e) {
                    callbackContext.error(e.getMessage());
                } finally {
                    // Runs on every path, so the connection is released even after a failure.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        
        return false;
    }
}
