/*
 * Wraps an output stream so that each write reports the running byte total to an OnUploadListener;
 * CustomMultiPartEntity uses it for upload progress.
 */
package cn.dorrarel.framework.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CountingOutputStream extends FilterOutputStream {

    private final OnUploadListener listener;

    private long transferred;

    public CountingOutputStream(final OutputStream out, final OnUploadListener listener) {
        super(out);
        this.listener = listener;
        transferred = 0;
    }

    /**
     * Overriding the array form keeps FilterOutputStream's per-byte fallback from running, so the
     * listener fires once per chunk.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        transferred += len;
        listener.uploaded(transferred);
    }

    public void write(int b) throws IOException {
        out.write(b);
        transferred++;
        listener.uploaded(transferred);
    }
    
}
