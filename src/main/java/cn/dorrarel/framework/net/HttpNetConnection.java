/*
 * Sends HTTP requests for an Android app with the Apache HttpClient: form POSTs, GETs, multipart
 * uploads with progress, and downloads written to a file. Each public method except doGet(String)
 * first calls checkNet, then builds a request and hands it to connect, which runs it on a new
 * client with 20-second timeouts and accepts only status 200. Failures become NoNetException,
 * NetConnectionException or TimeoutException carrying the caller's tag, and upload or download
 * listeners get an error state first. Upload progress lives in the instance fields mFormLength and
 * mTransferred, which hold the figures of the latest upload on this object.
 */
package cn.dorrarel.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cn.dorrarel.framework.net.exception.NetConnectionException;
import cn.dorrarel.framework.net.exception.NoNetException;
import cn.dorrarel.framework.net.exception.TimeoutException;
import cn.dorrarel.framework.util.FUtils;
import cn.dorrarel.framework.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>网络连接中间类，主要是实现与服务器交互，发送http请求并获取返回的数据</p>
 *                  
 */
public class HttpNetConnection {

    /** 链接超时. */
    private static final int TIME_OUT = 20000;

    /** 默认编码，主要用于http请求时服务端进行解码时用. */
    public static final String DEFAULT_ENCODING = "UTF-8";

    /** 日志tag. */
    private static final String TAG = "framework";

    /** 上传的文件的文件大小，单位：字节. */
    private long mFormLength;

    /** 文件已传输大小，单位：字节. */
    private long mTransferred;

    /** app的上下文. */
    private final Context mContext;

    /**
     * 构造函数.
     *
     * @param context app的上下文
     */
    public HttpNetConnection(final Context context) {
        // The context is only used by checkNet to reach the connectivity service.
        this.mContext = context;
    }

    /**
     * <p>检测用户手机的是否有网络.</p>
     *
     * @param tag 请求时传递的tag
     * @throws NoNetException 用户手机无网络
     */
    private void checkNet(Object tag) throws NoNetException {
        // Throws when the service is missing, there is no active network, or the active network is
        // not available; the tag travels on the exception so the caller can tell which request
        // failed.
        ConnectivityManager systemService = (ConnectivityManager) mContext
                .getSystemService(mContext.CONNECTIVITY_SERVICE);
        if (systemService == null || systemService.getActiveNetworkInfo() == null
                || !systemService.getActiveNetworkInfo().isAvailable()) {
            NoNetException exception = new NoNetException();
            exception.tag = tag;
            throw exception;
        }
    }

    /**
     * 与服务器交互的核心方法.
     *
     * @param method HttpPost或HttpGet
     * @return http返回的实体
     * @throws ClientProtocolException 出错
     * @throws NetConnectionException 出错
     * @throws IOException IO出错
     */
    private HttpEntity connect(HttpUriRequest method) throws ClientProtocolException,
            NetConnectionException, IOException {
        // A new client per request; the two timeouts bound both connecting and each socket read at
        // 20000 ms, and exceeding either surfaces as an InterruptedIOException that callers map to
        // TimeoutException.
        HttpClient client = new DefaultHttpClient();
        HttpParams parameters = client.getParams();
        HttpConnectionParams.setConnectionTimeout(parameters, TIME_OUT);
        HttpConnectionParams.setSoTimeout(parameters, TIME_OUT);
        try {
            HttpResponse response = client.execute(method);
            int code = response.getStatusLine().getStatusCode();
            Log.d(TAG, "code: " + code + ", length: "
                    + response.getEntity().getContentLength());
            // Any status other than 200, including other 2xx codes, counts as failure; the
            // connection manager is shut down before throwing so the connection is released.
            if (code != HttpStatus.SC_OK) {
                client.getConnectionManager().shutdown();
                throw new NetConnectionException();
            }

            // The client is left open here because the caller still has to read the entity's
            // content stream.
            return response.getEntity();
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while executing is rethrown as an IOException with the error as
            // cause, so callers' IOException handlers turn it into a NetConnectionException.
            e.printStackTrace();
            IOException ioe = new IOException("out of memory");
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * http请求普通数据的入口.
     *
     * @param tag 请求的tag
     * @param url 请求的地址
     * @param param 请求的参数
     * @param encoding 编码
     * @return 返回的消息体
     * @throws NoNetException 无网络
     * @throws NetConnectionException 连接出错
     * @throws TimeoutException 超时
     */
    public InputStream doPost(Object tag, String url, Map<String, Object> param, String encoding)
            throws NoNetException, NetConnectionException, TimeoutException {
        Log.d(TAG, "post url: " + url);
        checkNet(tag);
        HttpPost post = new HttpPost(url);
        try {
            // The log string, which serialises the whole parameter map, is only built when logging
            // is enabled.
            if (Log.isEnabled()) {
                Log.d(TAG, "post to url: " + new StringBuilder(url).append("&").append(
                        FUtils.map2Url(param)).toString());
            }
            // Parameters are sent as a URL-encoded form body in the given charset; an unknown
            // charset name raises UnsupportedEncodingException, which is reported as a connection
            // error.
            post.setEntity(new UrlEncodedFormEntity(mapToHttpParams(param), encoding));
            return connect(post).getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw connectError(tag);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw connectError(tag);
        } catch (InterruptedIOException e) {
            // InterruptedIOException must be caught before IOException, its superclass, or
            // timeouts would be reported as connection errors; the partial byte count is carried
            // on the TimeoutException.
            throw timeoutException(tag, e.bytesTransferred);
        } catch (IOException e) {
            e.printStackTrace();
            throw connectError(tag);
        }
    }

    /**
     * <p>http请求上传文件的入口.</p>
     *
     * @param tag 请求的tag
     * @param url 请求的地址
     * @param encoding 编码
     * @param upload 上传的进度显示接口
     * @param filePath 文件路径
     * @param useFile 是否使用file形式上传
     * @param data 上传的文件byte[]形式
     * @return 返回消息体
     * @throws NoNetException 无网络
     * @throws NetConnectionException 连接出错
     * @throws TimeoutException 超时
     */
    public InputStream doUpload(Object tag, String url, String encoding,
            final OnUploadProgressListener upload, String filePath, boolean useFile, byte[] data)
            throws NoNetException, NetConnectionException,
            TimeoutException {
        Log.d(TAG, "upload url: " + url);
        // Connectivity is checked before the path, so with no network a NoNetException is thrown
        // even for a missing file.
        checkNet(tag);
        Log.d(TAG, "upload filename: " + filePath);
        // A missing path or file is not thrown: the listener gets STATE_NOT_FOUND and the method
        // returns null.
        if (TextUtils.isEmpty(filePath)) {
            Log.w("may", "file name is null.");
            notifyUploadError(upload, OnProgressListener.STATE_NOT_FOUND, tag);
            return null;
        } else {
            // The file must exist even when useFile is false and the bytes in data are what gets
            // sent.
            File file = new File(filePath);
            if (!file.exists()) {
                Log.w(TAG, "file not exist.");
                notifyUploadError(upload, OnProgressListener.STATE_NOT_FOUND, tag);
                return null;
            }
            HttpPost post = new HttpPost(url);
            try {
                // The callback turns raw byte counts into onUpload calls; STATE_FINISH is reported
                // only when the count equals mFormLength exactly, e.g. with length 1000 and writes
                // of 600 then 400 the calls are (600, STATE_OK) then (1000, STATE_FINISH).
                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
                        new OnUploadListener() {

                            @Override
                            public void uploaded(long transferred) {
                                if (upload != null) {
                                    mTransferred = transferred;
                                    int state = OnProgressListener.STATE_OK;
                                    if (mFormLength == transferred) {
                                        state = OnProgressListener.STATE_FINISH;
                                    }
                                    upload
                                            .onUpload(mFormLength, tag, mTransferred, state);
                                }
                            }
                        });
                if (useFile) {
                    multipartContent.addPart("upfile", new FileBody(file));
                } else {
                    // In byte-array mode filePath is passed as the part's file name.
                    multipartContent.addPart("upfile", new ByteArrayBody(data, filePath));
                }

                // mFormLength is the whole multipart body length, boundaries and headers included,
                // so it exceeds the file size; it must be set before connect because the callback
                // compares against it while the body is written.
                mFormLength = multipartContent.getContentLength();
                // Resetting here makes an error before any byte is written report 0 transferred
                // instead of the previous upload's count.
                mTransferred = 0;
                post.setEntity(multipartContent);

                // connect writes the entity during execute, so progress callbacks run on the
                // calling thread before this returns.
                return connect(post).getContent();
            } catch (UnsupportedEncodingException e) {
                notifyUploadError(upload, OnProgressListener.STATE_ERROR, tag);
                e.printStackTrace();
                throw connectError(tag);
            } catch (ClientProtocolException e) {
                notifyUploadError(upload, OnProgressListener.STATE_ERROR, tag);
                e.printStackTrace();
                throw connectError(tag);
            } catch (InterruptedIOException e) {
                notifyUploadError(upload, OnProgressListener.STATE_TIME_OUT, tag);
                throw timeoutException(tag, e.bytesTransferred);
            } catch (IOException e) {
                // Any other IO failure during upload is reported to the listener as STATE_NO_NET.
                notifyUploadError(upload, OnProgressListener.STATE_NO_NET, tag);
                e.printStackTrace();
                throw connectError(tag);
            } catch (Exception e) {
            	// Exceptions not caught above, including runtime ones, are reported as STATE_ERROR
            	// and rethrown as a NetConnectionException.
            	notifyUploadError(upload, OnProgressListener.STATE_ERROR, tag);
            	e.printStackTrace();
            	throw connectError(tag);
			}
        }
    }

    /**
     * 上传错误时调用.
     *
     * @param upload the upload
     * @param error the error
     * @param tag the tag
     */
    private void notifyUploadError(OnUploadProgressListener upload,
            int error, Object tag) {
        // Reports the totals of the latest upload on this instance alongside the error state.
        if (upload != null) {
            upload.onUpload(mFormLength, tag, mTransferred, error);
        }
    }

    /**
     * 文件下载.
     *
     * @param tag the tag
     * @param url the url
     * @param encoding the encoding
     * @param download OnDownloadProgressListener
     * @param filePath 文件路径:包含文件名称
     * @return InputStream
     * @throws NoNetException the no net exception
     * @throws NetConnectionException the net connection exception
     * @throws TimeoutException the timeout exception
     */
    public InputStream doDownload(Object tag, String url, String encoding,
            OnDownloadProgressListener download, String filePath) throws NoNetException,
            NetConnectionException, TimeoutException {
        Log.d(TAG, "download url: " + url);

        checkNet(tag);

        HttpGet get = new HttpGet(url);
        BufferedInputStream is = null;
        BufferedOutputStream os = null;

        try {
            // The response body is streamed straight to disk and not returned.
            HttpEntity content = connect(get);
            is = new BufferedInputStream(content.getContent());
            String path = filePath;
            // The path is made absolute first so a bare file name still has a parent directory to
            // check.
            File dir = new File(path).getAbsoluteFile().getParentFile();
            Log.i(TAG, "file name: " + filePath + ", dir: " + dir.getAbsolutePath());
            boolean result = dir.exists();
            // If the directory can't be created, the listener gets STATE_NO_WRITABLE and null is
            // returned without throwing.
            if (!result) {
                Log.w(TAG, "dir is not exist, mkdirs: " + result);
                result = dir.mkdirs();
                if (!result) {
                    is.close();
                    Log.w(TAG, "store memory can't writable.");
                    notifyDownloadError(download, OnProgressListener.STATE_NO_WRITABLE, tag);
                    return null;
                }

            }
            // FileOutputStream replaces any existing file at the path.
            os = new BufferedOutputStream(new FileOutputStream(path));
            byte[] buffer = new byte[1024];
            int read;
            long transferred = 0;
            // total is the server's Content-Length and is -1 when the length is unknown; it is
            // passed to the listener unchanged.
            long total = content.getContentLength();
            while (true) {
                // Completion is signalled only through onFinish, never through STATE_FINISH. It is
                // called after the streams are closed here.
                if ((read = is.read(buffer)) == -1) {
                    is.close();
                    os.close();
                    if (download != null) {
                        download.onFinish(filePath);
                    }
                    break;
                }
                os.write(buffer, 0, read);
                // transferred is cumulative, so for a 2500-byte body read as 1024, 1024 and 452
                // bytes the listener sees 1024, 2048 and 2500.
                transferred += read;
                if (download != null) {
                    download.onDownload(total, tag, transferred, OnProgressListener.STATE_OK);
                }
            }

            // The data ends up in the file, so the caller always gets null.
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            notifyDownloadError(download, OnProgressListener.STATE_ERROR, tag);
            throw connectError(tag);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            notifyDownloadError(download, OnProgressListener.STATE_ERROR,
                    tag);
            throw connectError(tag);
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            // Download errors go through notifyDownloadError, which reports zero totals rather
            // than the bytes already received.
            notifyDownloadError(download, OnProgressListener.STATE_TIME_OUT,
                    tag);
            throw timeoutException(tag, e.bytesTransferred);
        } catch (IOException e) {
            e.printStackTrace();
            notifyDownloadError(download, OnProgressListener.STATE_NO_NET,
                    tag);
            throw connectError(tag);
        } finally {
            // Runs on every exit path, including the early return after a failed mkdirs.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 下载错误时调用.
     *
     * @param dowload OnDownloadProgressListener
     * @param error 错误码
     * @param tag 请求的tag
     */
    private void notifyDownloadError(OnDownloadProgressListener dowload, int error, Object tag) {
        if (dowload != null) {
            // Both counts are 0 here, unlike upload errors, which report the last known totals.
            dowload.onDownload(0, tag, 0, error);
        }
    }

    /**
     * Http get请求入口.
     *
     * @param tag 请求的tag
     * @param url 请求地址
     * @return 服务器返回的数据流
     * @throws NoNetException 用户手机无网络
     * @throws NetConnectionException 网络连接出错
     * @throws TimeoutException 连接超时
     */
    public InputStream doGet(Object tag, String url) throws NoNetException,
            NetConnectionException, TimeoutException {
        Log.d(TAG, "get url: " + url);
        checkNet(tag);

        // With no tag, the URL becomes the tag on any exception thrown below.
        if (tag == null) {
            tag = url;
        }
        HttpGet get = new HttpGet(url);
        try {
            return connect(get).getContent();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw connectError(tag);
        } catch (InterruptedIOException e) {
            throw timeoutException(tag, e.bytesTransferred);
        } catch (IOException e) {
            e.printStackTrace();
            throw connectError(tag);
        }
    }

    /**
     * Http get请求入口.
     *
     * @param url 请求地址
     * @return 服务器返回的实体
     * @throws NetConnectionException 网络连接出错
     * @throws ClientProtocolException 协议出错
     * @throws IOException IO出错
     */
    public HttpEntity doGet(String url) throws NetConnectionException,
            ClientProtocolException, IOException {
        // Unlike the other entry points this skips checkNet and lets raw exceptions reach the
        // caller along with the whole entity.
        HttpGet get = new HttpGet(url);
        return connect(get);
    }

    /**
     * 转换map到http参数的类型.
     *
     * @param map 参数map
     * @return 参数list
     */
    private static ArrayList<NameValuePair> mapToHttpParams(Map<String, Object> map) {
        // A null or empty map gives an empty list, so an empty form body is sent.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(map == null ? 0 : map.size());
        if (map == null || map.isEmpty()) {
            return params;
        }

        Set<Entry<String, Object>> entrys = map.entrySet();
        for (Iterator<Entry<String, Object>> iterator = entrys.iterator(); iterator.hasNext();) {
            Entry<String, Object> entry = iterator.next();

            // Entries with a null or empty key are dropped; a null value is sent as an empty
            // string, e.g. {"a":1, "b":null} gives a=1 and b=.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }

            Object value = entry.getValue();
            params.add(new BasicNameValuePair(entry.getKey(), value == null ? "" : value.toString()));
        }

        return params;
    }

    /**
     * 网络连接错误.
     *
     * @param tag 网络请求的tag
     * @return 返回网络异常对象
     */
    private NetConnectionException connectError(Object tag) {
        // Only builds and logs the exception; callers use it as "throw connectError(tag)".
        NetConnectionException netConnectionException = new NetConnectionException();
        netConnectionException.tag = tag;
        Log.w(TAG, "an error occur, tag: " + tag);
        return netConnectionException;
    }

    /**
     * 网络连接超时.
     *
     * @param tag the tag
     * @param bytesTransferred the bytes transferred
     * @return 超时异常
     */
    private TimeoutException timeoutException(Object tag, int bytesTransferred) {
        // Copies the byte count from the InterruptedIOException so the caller can see how much was
        // transferred before the timeout.
        TimeoutException timeout = new TimeoutException();
        timeout.bytesTransferred = bytesTransferred;
        timeout.tag = tag;
        Log.w(TAG, "an timeout exception occur, tag: " + tag);
        return timeout;
    }
}
