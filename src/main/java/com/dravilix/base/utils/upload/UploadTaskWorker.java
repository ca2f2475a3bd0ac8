/*
 * Uploads one file as a raw HTTP/1.1 POST over a socket, resuming from the byte offset in the
 * bean's progress, then parses the reply and reports the result to a listener. work() runs on a
 * pool thread. It connects (wrapping the socket in TLS for https), writes the headers, then
 * streams the file in 1 KB blocks while a timer closes everything if no block is written within
 * writeTimeout. After the body it reads the status line, headers and a chunked or length-delimited
 * body. The streams are fields so that close() can reach them from both the timer thread and the
 * finally block.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.os.Build;

import com.dravilix.base.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 文件上传任务
 */
public class UploadTaskWorker implements UploadTaskManager.Worker {
    private static final String TAG = "UploadTaskWorker";
    /**
     * Codes passed to onError: 100 for any thrown failure, 101 when the file is missing.
     */
    private static final int ERROR_EXCEPTION = 100;
    private static final int ERROR_FILE_NOT_EXIST = 101;
    private final static String LINE_END = "\r\n";
    /**
     * Static, so every worker shares it; it guards writeTime and the timer's check-and-close.
     */
    private static final Object TIMER_LOCK = new Object();

    private UploadTaskBean uploadTaskBean;
    private UploadTaskListener listener;
    private Context context;

    private int connectTimeout = 10 * 1000;// 连接超时时间
    private int readTimeout = 10 * 1000;// 读取超时时间
    private int writeTimeout = 10 * 1000;// 写超时时间

    /**
     * Cleared by stop() or by the network check; tested before starting and before each block is
     * sent.
     */
    private volatile boolean running = true;

    //以下流在退出时关闭
    DataOutputStream dos = null;
    BufferedReader bufferedReader = null;
    Socket httppost = null;
    RandomAccessFile accessFile = null;
    BufferedInputStream inputStream = null;
    private Timer writeTimeoutTimer = null;
    /**
     * Time of the last block write, compared by the timer thread against writeTimeout.
     */
    private volatile long writeTime = 0;

    /**
     * Only positive config values override the 10 s defaults.
     */
    public UploadTaskWorker(Context context, UploadTaskBean uploadTaskBean, UploadTaskListener listener, UploadTaskManager.UploadConfig uploadConfig) {
        this.context = context;
        this.listener = listener;
        this.uploadTaskBean = uploadTaskBean;
        if (uploadConfig != null) {
            if (uploadConfig.getConnectTimeout() > 0) {
                connectTimeout = uploadConfig.getConnectTimeout();
            }
            if (uploadConfig.getWriteTimeout() > 0) {
                writeTimeout = uploadConfig.getWriteTimeout();
            }
            if (uploadConfig.getReadTimeout() > 0) {
                readTimeout = uploadConfig.getReadTimeout();
            }
        }
    }

    @Override
    public void work() {
        if (!running) {
            Log.i(TAG, "thread is stop.");
            return;
        }
        Log.i(TAG, "Start upload!!!");
        String cTaskId = uploadTaskBean.taskId;
        String request_url = HttpTools.buildRequestUrl(uploadTaskBean.uploadUrl, uploadTaskBean.params, true);
        File file = new File(uploadTaskBean.filePath);
        if (!file.exists()) {
            Log.v(TAG, "The file is null !!!");
            notifyError(ERROR_FILE_NOT_EXIST, "File is not exist!");
            return;
        }
        try {
            long totalLength = file.length();
            // progress is the number of bytes already sent; for a 1000-byte file with progress
            // 400, the request says Content-Length 600 and Range bytes=400-, and the file is read
            // from offset 400.
            long fromPosition = uploadTaskBean.progress;
            // Bytes per 1% step, e.g. 10 for a 1000-byte file; 0 when the file is under 100 bytes.
            long percent = totalLength / 100;
            int offset = 0;
            byte[] buffer = new byte[1024];
            String requestResultString = null;
            int requestCode = 0;

            String url = getDomainForUrl(request_url);
            int port = getPortForUrl(request_url);

            Log.i(TAG, "url=" + url + ":" + port);
            InetSocketAddress remoteAddr = new InetSocketAddress(url, port);
            httppost = new Socket();
            // Set before connecting so that reading the reply later fails after readTimeout
            // instead of blocking forever.
            httppost.setSoTimeout(readTimeout);
            httppost.connect(remoteAddr, connectTimeout);
            if (request_url.startsWith("https://")) {
                // The TLS socket is layered over the already connected plain socket and closes it
                // too. SSLSocket does no hostname check of its own, so the default verifier is
                // applied to the session here.
                httppost = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(httppost, url, port, true);
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(url, ((SSLSocket) httppost).getSession())) {
                    throw new SSLPeerUnverifiedException("Hostname " + url + " not verified");
                }
            }

            dos = new DataOutputStream(httppost.getOutputStream());
            StringBuffer sb = new StringBuffer();

            Log.i(TAG, "User-Agent: " + getDefaultUserAgent());

            sb.append("POST " + getPathForUrl(request_url) + " HTTP/1.1\r\n");
            sb.append("User-Agent: " + getDefaultUserAgent() + "\r\n");
            sb.append("Host: " + url + "\r\n");
            sb.append("Content-Length: " + (totalLength - fromPosition) + "\r\n");
            sb.append("Range: bytes=" + fromPosition + "-\r\n");
            sb.append("Content-Type: application/octet-stream\r\n");
            sb.append("connection: keep-alive\r\n");
            if (uploadTaskBean.httpHeads != null && !uploadTaskBean.httpHeads.isEmpty()) {
                Set<String> headKeys = uploadTaskBean.httpHeads.keySet();
                for (String headKey : headKeys) {
                    sb.append(headKey + ": " + uploadTaskBean.httpHeads.get(headKey) + "\r\n");
                }
            }

            sb.append("\r\n");
            Log.i(TAG, sb.toString());
            dos.write(sb.toString().getBytes());

            accessFile = new RandomAccessFile(file, "r");
            if (fromPosition > 0) {
                accessFile.seek(fromPosition);
            }
            // 文件不足100字节时每写一块都回调进度
            int tempInt = percent > 0 ? (int) (fromPosition / percent) : 0;
            synchronized (TIMER_LOCK) {
                writeTime = System.currentTimeMillis();
                // One timer per worker, first checking after 2 s and then every 2 s; its close()
                // makes a blocked write throw, which ends work() through the catch block.
                if (writeTimeoutTimer == null) {
                    writeTimeoutTimer = new Timer();
                    writeTimeoutTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (TIMER_LOCK) {
                                if (System.currentTimeMillis() - writeTime > writeTimeout) {
                                    // 超过写超时时间后关闭Socket
                                    close();
                                }
                            }
                        }
                    }, 2000, 2000);
                }
            }
            // The loop ends at end of file, when stop() was called, or when the network check
            // fails.
            while (true && (offset = accessFile.read(buffer)) != -1 && running) {
                // 如果网络断开，停止上传
                if (!HttpTools.isConnectingToInternet(context, uploadTaskBean.netMode)) {
                    running = false;
                    break;
                }

                synchronized (TIMER_LOCK) {
                    writeTime = System.currentTimeMillis();
                }
                dos.write(buffer, 0, offset);
                fromPosition += offset;
                uploadTaskBean.progress = fromPosition;
                // tempInt rises by one per block at most, so a callback fires when the position
                // passes the next step. With 1024-byte blocks and a step under 1024 bytes, every
                // block reports.
                if (fromPosition > tempInt * percent) {
                    tempInt += 1;
                    Log.i(TAG, "fromPositon: " + fromPosition + ", running: " + running);
                    if (listener != null) {
                        listener.onProgress(cTaskId, fromPosition, totalLength);
                    }
                }
            }
            // Cancelled before the reply is read, so a slow server answer is limited by
            // readTimeout, not the write timer.
            cancelWriteTimeout();
            if (listener != null) {
                // The final position is reported even if it falls between steps; onStop follows
                // only when the upload was halted.
                uploadTaskBean.progress = fromPosition;
                listener.onProgress(cTaskId, fromPosition, totalLength);
                if (!running) {
                    listener.onStop(cTaskId);
                }
            }
            if (!running) {
                // Returning here still runs the finally close().
                return;
            }
            accessFile.close();

            dos.flush();
            dos.write(LINE_END.getBytes());
            dos.flush();

            inputStream = new BufferedInputStream(httppost.getInputStream());
            // ISO-8859-1 maps each byte to one char, so the body can later be turned back into the
            // same bytes and decoded as UTF-8.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
            String str;
            String status = null;
            int len = -1;
            boolean chunked = false;
            // "HTTP/1.1 200 OK" gives requestCode 200 and status "OK"; the blank line after the
            // headers ends the loop.
            while ((str = bufferedReader.readLine()) != null) {
                Log.i(TAG, str);
                String lower = str.toLowerCase(Locale.US);
                if (str.startsWith("HTTP/")) {
                    str = str.substring(str.indexOf(" ") + 1, str.length());
                    int status_index = str.indexOf(" ");
                    requestCode = Integer.parseInt(str.substring(0, status_index));
                    status = str.substring(status_index + 1, str.length());
                } else if (lower.startsWith("content-length:")) {
                    // Fifteen is the length of "content-length:", so only the number remains.
                    String tempString = str.substring(15).trim();
                    len = Integer.parseInt(tempString);
                } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                    chunked = true;
                } else if ("".equals(str)) {
                    Log.d(TAG, "line is empty");
                    break;
                }
            }
            if (chunked) {
                StringBuilder body = new StringBuilder();
                String sizeLine;
                while ((sizeLine = bufferedReader.readLine()) != null) {
                    int semi = sizeLine.indexOf(';');
                    // Chunk sizes are hex with optional extensions after ';', e.g. "1a;x=y" gives
                    // 26. Size 0 ends the body, and any trailers are left unread.
                    int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
                    if (size == 0) {
                        break;
                    }
                    char[] chunk = new char[size];
                    int got = 0;
                    int r;
                    while (got < size && (r = bufferedReader.read(chunk, got, size - got)) != -1) {
                        got += r;
                    }
                    body.append(chunk, 0, got);
                    // Consumes the CRLF that follows each chunk's data.
                    bufferedReader.readLine();
                }
                requestResultString = new String(body.toString().getBytes("ISO-8859-1"), "utf-8");
            } else if (len >= 0) {
                // Since one char equals one byte here, count tracks bytes against len, reading at
                // most 1024 at a time.
                char[] buff = new char[Math.min(len, buffer.length)];
                StringBuilder body = new StringBuilder();
                int count = 0;
                int read;
                while (count < len && (read = bufferedReader.read(buff, 0, Math.min(buff.length, len - count))) != -1) {
                    body.append(buff, 0, read);
                    count += read;
                }
                // The result stays null if a nonzero length yielded nothing, or if neither length
                // nor chunking was sent; onFinish then gets the reason phrase instead.
                if (len == 0 || count > 0) {
                    requestResultString = new String(body.toString().getBytes("ISO-8859-1"), "utf-8");
                }
            }
            Log.i(TAG, "code:" + requestCode + ", content:" + requestResultString);
            if (listener != null) {
                try {
                    // Caught here so a listener failure does not reach the outer catch and trigger
                    // onError after onFinish.
                    listener.onFinish(cTaskId, requestCode, requestResultString == null ? status : requestResultString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable th) {
            th.printStackTrace();
            // Also covers a write ended by the timer closing the socket.
            notifyError(ERROR_EXCEPTION, th.getMessage());
        } finally {
            close();
        }
    }

    /**
     * 关闭所有流
     */
    private void close() {
        // Can run twice, once from the timer and once from finally, so each close is attempted
        // separately and its failure is only logged.
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dos != null) {
            try {
                dos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (httppost != null) {
            try {
                httppost.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cancelWriteTimeout();
    }

    /**
     * 取消写超时定时器
     */
    private void cancelWriteTimeout() {
        // Read into a local variable because close(), and therefore this method, can run on the
        // timer thread as well as the worker thread.
        Timer timer = writeTimeoutTimer;
        if (timer != null) {
            try {
                timer.cancel();
                writeTimeoutTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getDomainForUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://")) {
            url = url.replace("http://", "");
        } else if (url.startsWith("https://")) {
            url = url.replace("https://", "");
        }

        String domain = url.substring(0, hostEnd(url));
        if (domain.contains(":")) {
            domain = domain.substring(0, domain.indexOf(":"));
        }
        return domain;
    }

    public static int getPortForUrl(String url) {
        int port = (url != null && url.startsWith("https://")) ? 443 : 80;

        if (url != null) {
            if (url.startsWith("http://")) {
                url = url.replace("http://", "");
            } else if (url.startsWith("https://")) {
                url = url.replace("https://", "");
            }
            String domain = url.substring(0, hostEnd(url));
            if (domain.contains(":")) {
                String strPort = domain.substring(domain.indexOf(":") + 1, domain.length());

                Double douport = new Double(strPort);
                port = douport.intValue();
            }
        }
        return port;
    }

    public static String getPathForUrl(String url) {

        if (url == null) {
            return null;
        }
        if (url.startsWith("http://")) {
            url = url.replace("http://", "");
        } else if (url.startsWith("https://")) {
            url = url.replace("https://", "");
        }
        int end = hostEnd(url);
        String path = (end < url.length() && url.charAt(end) == '/') ? url.substring(end) : "/" + url.substring(end);
        return path;
    }

    /**
     * Index of the first '/' or '?', or the whole length when neither occurs; the three URL
     * helpers share it to find the end of host and port.
     */
    private static int hostEnd(String url) {
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?') {
                return i;
            }
        }
        return url.length();
    }

    /**
     * Builds a string such as "Dalvik/<vm> (Linux; U; Android <release>; <model> Build/<id>)"; the
     * model is added only on release builds.
     */
    public static String getDefaultUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(System.getProperty("java.vm.version")); // such as 1.1.0
        result.append(" (Linux; U; Android ");

        String version = Build.VERSION.RELEASE; // "1.0" or "3.4b5"
        // add the version information
        result.append(version.length() > 0 ? version : "1.0");

        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = Build.ID; // "MASTER" or "M4-rc20"
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }

    /**
     * 通知错误信息
     */
    private void notifyError(int errorCode, String message) {
        // Read into a local variable so that a removeListener on another thread between the check
        // and the call cannot leave it null.
        UploadTaskListener listener = this.listener;
        if (listener != null) {
            listener.onError(uploadTaskBean.taskId, errorCode, message);
        }
    }

    @Override
    public void stop() {
        // Does not close the socket; a write that is already blocked ends only through the write
        // timer.
        running = false;
    }

    public UploadTaskBean getUploadTaskBean() {
        return uploadTaskBean;
    }

    public UploadTaskListener getListener() {
        return listener;
    }

    /**
     * Later progress, stop, finish and error callbacks are skipped once this is cleared.
     */
    public void removeListener() {
        this.listener = null;
    }

}
