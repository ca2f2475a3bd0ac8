/*
 * Uploads one file in 2 MiB pieces, each POSTed as raw bytes on a shared thread pool. start splits
 * the file, skips pieces already listed as done, and spreads the rest across every IP address the
 * upload host resolves to. Each UploadRunnable signs its byte range with an MD5, streams it, and
 * reports through notifyProgress or notifyError. Those synchronized methods share completePiece,
 * uploadLen and the error fields, resubmit failed pieces, and report onFinish or a single onError
 * once every piece has settled. stop only clears the running flag, which runnables check before
 * each chunk.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.MD5Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Description 上传文件的封装类
 */
public class UploadSectionFile {

    private static final String TAG = "UploadSectionFile";

    //文件分块上传,每块大小为2M
    private static final int PIECE_SIZE = 2 * 1024 * 1024;

    /**
     * Held softly, so the pool can be reclaimed under memory pressure. getExecutor then builds a
     * new one.
     */
    private static SoftReference<ThreadPoolExecutor> poolReference;

    private static final int POOL_SIZE = 4;

    public static final int ERROR_EXCEPTION = 100;
    public static final int ERROR_FILE_NOT_EXIST = 101;

    /**
     * Appended to a piece's MD5 text before it is hashed again in getSign.
     */
    public static final String FUZZY_CHARACTER_STR = "YOUR_SIGN_SALT";

    private File mFile;
    private UploadTaskListener mListener;
    private UploadTaskBean mUploadTask;
    private Context mContext;
    /**
     * Indices of settled pieces: those uploaded, those passed in as already done, and those given
     * up after their retries. Pool threads add to it at the same time, hence the synchronized set.
     */
    private Set<Long> completePiece = Collections.synchronizedSet(new HashSet<Long>());
    private long totalPiece;
    private volatile boolean running = true;
    /**
     * Set once onError has been sent, so a task reports at most one error.
     */
    private volatile boolean notyError;
    private volatile long uploadLen = 0;
    private long fileLen;

    /**
     * Per-piece limit on resubmits. A failing piece is sent up to retryTimes + 1 times in all.
     */
    private int retryTimes = 3;
    private int mErrorCode;
    private String mErrorMsg;

    /**
     * completes holds piece indices finished in an earlier run. start skips them and counts their
     * bytes as already uploaded.
     */
    public UploadSectionFile(Context context, UploadTaskBean uploadTask, UploadTaskListener listener, long[] completes) {
        mContext = context;
        mFile = new File(uploadTask.filePath);
        mListener = listener;
        mUploadTask = uploadTask;
        if (completes != null) {
            for (long l : completes) {
                completePiece.add(l);
            }
        }
    }

    public void setRetryTimes(int retryTimes) {
        // Values not above the current limit are ignored, so the limit can only grow from three.
        if (retryTimes > this.retryTimes) {
            this.retryTimes = retryTimes;
        }
    }

    //开始上传
    public void start() {
        try {
            if (mFile == null || !mFile.exists()) {
                running = false;
                notifyError(null, ERROR_FILE_NOT_EXIST, "File is not exist!");
                return;
            }
            if (mListener != null) {
                mListener.onWait(mUploadTask.taskId);
            }
            // Piece count is the length divided by PIECE_SIZE, rounded up. A 5 MiB file gives 2.5,
            // so 3 pieces, and an empty file gives 0.
            fileLen = mFile.length();
            double zx = fileLen;
            double pj = zx / PIECE_SIZE;
            totalPiece = (long) Math.ceil(pj);

            // Resolving the host can throw UnknownHostException, which the catch below turns into
            // onError.
            List<String> ips = getIpUrl(mUploadTask.uploadUrl);
            Log.i(TAG, "ips:" + ips + ", totalPiece:" + totalPiece);
            boolean submitted = false;
            // j deals pieces round-robin over the resolved addresses. With two addresses, pieces
            // 0, 1 and 2 go to the first, second and first. Skipped pieces don't advance j.
            for (long i = 0, j = 0; i < totalPiece; i++) {
                long end = (i + 1) * PIECE_SIZE;
                long start = i * PIECE_SIZE;
                // The last piece is clamped to the file end. For a 5 MiB file, piece 2 covers 4
                // MiB up to 5 MiB.
                if (end >= fileLen) {
                    end = fileLen;
                }
                if (completePiece.contains(i)) {
                    // Finished pieces add their size to uploadLen, so progress resumes from the
                    // earlier run's total.
                    uploadLen += (end - start);
                    continue;
                }
                if (j >= ips.size()) {
                    j = 0;
                }
                UploadPiece piece = new UploadPiece();
                // Each piece posts to its address URL with the piece index appended as a path
                // segment.
                piece.url = ips.get((int) (j)) + "/" + i;
                piece.start = start;
                piece.end = end;
                piece.indexPiece = i;
                upload(piece);
                submitted = true;
                j++;
            }
            // When nothing was queued, whether from an empty file or every piece already done, the
            // task finishes at once with 200 and an empty message.
            if (!submitted && mListener != null) {
                mListener.onFinish(mUploadTask.taskId, HttpURLConnection.HTTP_OK, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            running = false;
            notifyError(null, ERROR_EXCEPTION, "Task has error:" + e.getMessage());
        }
    }

    /**
     * Returns one copy of url per address the host resolves to, with the host text replaced by
     * that address.
     */
    public static List<String> getIpUrl(String url) throws UnknownHostException {
        String host;
        Uri uri = Uri.parse(url);
        // Without a parseable host, such as "example.com:8080/up" with no scheme, the host is
        // taken as the text before the first ':' or, failing that, the first '/'.
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            if (url.contains(":")) {
                int i = url.indexOf(":");
                host = url.substring(0, i);
            } else if (url.contains("/")) {
                int i = url.indexOf("/");
                host = url.substring(0, i);
            } else {
                host = url;
            }
        } else {
            host = uri.getHost();
        }
        InetAddress[] address = InetAddress.getAllByName(host);
        List<String> ipsUrl = new ArrayList<>();
        for (InetAddress inetAddress : address) {
            String ip = inetAddress.getHostAddress();
            // IPv6 addresses need brackets to be valid in a URL authority.
            if (inetAddress instanceof Inet6Address) {
                ip = "[" + ip + "]";
            }
            // replace swaps every occurrence of the host text in url, not only the authority.
            String urlNew = url.replace(host, ip);
            ipsUrl.add(urlNew);
        }
        return ipsUrl;
    }

    //开始分片上传
    private void upload(UploadPiece uploadPiece) {
        getExecutor().execute(new UploadRunnable(uploadPiece));
    }

    /**
     * Static and synchronized, so every instance shares one fixed pool of POOL_SIZE threads. A new
     * pool is made when the old one was reclaimed or shut down.
     */
    private static synchronized ThreadPoolExecutor getExecutor() {
        ThreadPoolExecutor executor = (poolReference == null) ? null : poolReference.get();
        if (executor == null || executor.isShutdown()) {
            Log.i(TAG, "new pool.");
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(POOL_SIZE);
            poolReference = new SoftReference<ThreadPoolExecutor>(executor);
        }
        return executor;
    }

    /**
     * Byte range start inclusive to end exclusive. retryTimes counts how often this piece has been
     * resubmitted.
     */
    private class UploadPiece {
        long start;
        long end;
        long indexPiece;
        String url;
        int retryTimes;
    }

    private class UploadRunnable implements Runnable {
        private UploadPiece mUploadPiece;

        private UploadRunnable(UploadPiece uploadPiece) {
            mUploadPiece = uploadPiece;
        }

        @Override
        public void run() {
            long start = mUploadPiece.start;
            // After stop, notifyError does not resubmit the piece.
            if (!running || start < 0) {
                notifyError(mUploadPiece, ERROR_EXCEPTION, "Task has error!");
                return;
            }
            if (mFile == null || !mFile.exists()) {
                notifyError(mUploadPiece, ERROR_FILE_NOT_EXIST, "File is not exist!");
                return;
            }
            DataOutputStream output = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            RandomAccessFile rf = null;
            try {
                if (mListener != null) {
                    Log.i(TAG, "Upload uploadLen : " + uploadLen + ", fileLen : " + fileLen);
                    mListener.onProgress(mUploadTask.taskId, uploadLen, fileLen);
                }
                // The params map is shared by every piece of the task, and each piece overwrites
                // "sign" in it.
                if (mUploadTask.params == null) {
                    mUploadTask.params = new HashMap<String, String>();
                }
                Log.i(TAG, "Upload indexPiece : " + mUploadPiece.indexPiece + ", start : " + mUploadPiece.start + ", end : " + mUploadPiece.end);
                // The sign is computed only from this piece's bytes, so each request carries its
                // own sign.
                String md5 = MD5Util.getFileMD5String(new File(mUploadTask.filePath), mUploadPiece.start, mUploadPiece.end);
                String sign = getSign(md5);
                String params;
                // pieces run at once on the pool: each builds its query before another puts its sign
                synchronized (mUploadTask) {
                    mUploadTask.params.put("sign", sign);
                    params = HttpTools.buildQuery(mUploadTask.params, HttpTools.DEFAULT_CHARSET, false);
                }
                String url = HttpTools.buildURl(mUploadPiece.url, params, false);
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setRequestProperty("connection", "close");
                // Custom headers are set after the defaults, so they can replace Content-Type or
                // connection.
                if (mUploadTask.httpHeads != null) {
                    Set<String> keys = mUploadTask.httpHeads.keySet();
                    for (String key : keys) {
                        String value = mUploadTask.httpHeads.get(key);
                        if (key != null && value != null) {
                            connection.setRequestProperty(key, value);
                            Log.i(TAG, "Head:" + key + " - " + value);
                        }
                    }
                }
                output = new DataOutputStream(connection.getOutputStream());
                rf = new RandomAccessFile(mFile, "r");
                // Reading starts at the piece offset. The loop below stops at mUploadPiece.end or
                // at end of file.
                rf.seek(start);
                byte[] buffer = new byte[1024];
                while (true) {
                    // 任务停止后不再读取响应,直接结束本片
                    if (!running) {
                        if (mListener != null) {
                            mListener.onStop(mUploadTask.taskId);
                        }
                        return;
                    }
                    int bytes = rf.read(buffer);//从文件读取到内存
                    if (bytes == -1) {
                        break;
                    }
                    // The network is checked before each chunk, so a switch away from wifi in
                    // wifi-only mode fails the piece mid-stream.
                    if (!HttpTools.isConnectingToInternet(mContext, mUploadTask.netMode)) {
                        notifyError(mUploadPiece, ERROR_EXCEPTION, "The network does not match!");
                        return;
                    }
                    try {
                        output.write(buffer, 0, bytes);//从内存写入到写入流
                        start += bytes;
                        if (start >= mUploadPiece.end) {
                            break;
                        }
                        // Shrinks the buffer so the next read ends exactly at the piece end. For
                        // example, with end 2097152 and 2096640 bytes reached, the buffer becomes
                        // 512 bytes.
                        if ((start + buffer.length) >= mUploadPiece.end) {
                            buffer = new byte[(int) (mUploadPiece.end - start)];
                        }
                    } catch (Throwable throwable) {
                        notifyError(mUploadPiece, ERROR_EXCEPTION, throwable.getMessage());
                        throwable.printStackTrace();
                        return;
                    }
                }
                output.flush();
                // HttpURLConnection's getInputStream throws for 4xx and 5xx codes, so those reach
                // the outer catch as ERROR_EXCEPTION. Only other non-200 codes reach the else
                // branch below.
                int responseCode = connection.getResponseCode();
                StringBuffer b = new StringBuffer();
                Log.i(TAG, "start get response");
                Log.i(TAG, "getResponseCode: " + responseCode + ", resMsg: " + connection.getResponseMessage());
                is = connection.getInputStream();
                int ch;
                // Each response byte becomes one char, with no charset decoding.
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                Log.d(TAG, "b: " + b.toString());
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    notifyProgress(mUploadPiece, responseCode, b.toString());
                } else {
                    notifyError(mUploadPiece, responseCode, b.toString());
                }
            } catch (Throwable t) {
                t.printStackTrace();
                notifyError(mUploadPiece, ERROR_EXCEPTION, t.getMessage());
            } finally {
                // Runs on every exit, including returns from inside the loop.
                try {
                    if (rf != null) {
                        rf.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on pool threads. If an earlier piece gave up (mErrorCode set), the last piece to settle
     * reports onError instead of progress and onFinish. Synchronized so that of two pieces ending
     * together only the last one sees every piece complete and reports onFinish.
     */
    private synchronized void notifyProgress(UploadPiece uploadPiece, int responseCode, String msg) {
        // Recorded before the listener check, so completion is counted even with no listener.
        completePiece.add(uploadPiece.indexPiece);
        if (mListener == null) {
            return;
        }
        if (mErrorCode > 0 && completePiece.size() >= totalPiece) {
            notifyError();
            return;
        }
        synchronized (this) {
            long pieceSize = uploadPiece.end - uploadPiece.start;
            uploadLen += pieceSize;
            Log.i(TAG, "Upload start : " + uploadPiece.start + ", end : " + uploadPiece.end +
                    ", pieceSize : " + pieceSize + ", uploadLen : " + uploadLen);
        }
        // Progress is sent for every finished piece. onFinish follows once the settled count
        // reaches totalPiece.
        mListener.onProgress(mUploadTask.taskId, uploadLen, fileLen);
        if (completePiece.size() >= totalPiece) {
            mListener.onFinish(mUploadTask.taskId, responseCode, msg);
        }
    }

    private synchronized void notifyError(UploadPiece uploadPiece, int errorCode, String errorMsg) {
        // With a limit of 3, retryTimes goes 0, 1, 2, 3 over successive failures. The fourth
        // failure gives up, records this error and marks the piece settled so the count can reach
        // totalPiece.
        if (uploadPiece != null) {
            if (uploadPiece.retryTimes >= retryTimes) {
                mErrorMsg = errorMsg;
                mErrorCode = errorCode;
                completePiece.add(uploadPiece.indexPiece);
            } else if (running) {
                uploadPiece.retryTimes++;
                upload(uploadPiece);
            }
        }
        // A null piece means the whole task failed, so the error is sent at once. Otherwise it
        // waits until every piece has settled.
        if (uploadPiece == null || completePiece.size() >= totalPiece) {
            notifyError();
        }
    }

    /**
     * Sends the last recorded code and message. notyError lets this happen only once.
     */
    private void notifyError() {
        if (mListener != null && !notyError) {
            notyError = true;
            mListener.onError(mUploadTask.taskId, mErrorCode, mErrorMsg);
        }
    }

    /**
     * Pieces mid-send see the flag at their next chunk and call onStop. Queued pieces see it when
     * they start and report an error.
     */
    public void stop() {
        running = false;
    }

    //获得已完成分片的总长度
    public static long getPieceLength(String path, long[] completePiece) {
        File file = new File(path);
        // A missing file counts as nothing uploaded.
        if (!file.exists()) {
            return 0;
        }
        return getPieceLength(file.length(), completePiece);
    }

    public static long getPieceLength(long fileLen, long[] completePiece) {
        double zx = fileLen;
        double pj = zx / PIECE_SIZE;
        long totalPiece = (long) Math.ceil(pj);
        long totalLen = 0;
        if (completePiece == null || completePiece.length == 0) {
            return totalLen;
        }
        // Arrays.sort reorders the caller's array in place. The walk below then matches indices in
        // ascending order.
        Arrays.sort(completePiece);
        int j = 0;
        // For example, with a 5 MiB file and completes {2, 0}: sorted to [0, 2], piece 0 adds 2
        // MiB, piece 1 is skipped and piece 2 adds 1 MiB, for a total of 3 MiB.
        for (long i = 0; i < totalPiece; i++) {
            if (j >= completePiece.length || completePiece[j] != i) {
                continue;
            }
            j++;
            long end = (i + 1) * PIECE_SIZE;
            long start = i * PIECE_SIZE;
            if (end >= fileLen) {
                end = fileLen;
            }
            totalLen += end - start;
        }
        return totalLen;
    }

    //用于携带后台的密钥之用的
    public static String getSign(String md5) {
        // Returns the MD5 of the piece MD5 text with FUZZY_CHARACTER_STR appended.
        return MD5Util.getMD5String(md5 + FUZZY_CHARACTER_STR);
    }

    //获得文件所占的数据片数,最小单位为PIECE_SIZE,等于或大于一片,如果为出现0为读取的文件为空
    public static int getPiece(long fileLen) {
        // For example, 1 byte gives 1 piece and exactly 4 MiB gives 2 pieces.
        double zx = fileLen;
        double pj = zx / PIECE_SIZE;
        return (int) Math.ceil(pj);
    }
}
