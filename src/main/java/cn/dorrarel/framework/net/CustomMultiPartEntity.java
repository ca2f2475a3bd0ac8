/*
 * Multipart entity whose writeTo routes the body through a CountingOutputStream, so sending
 * reports byte counts to the constructor's listener.
 */
package cn.dorrarel.framework.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    private final OnUploadListener listener;

    public CustomMultiPartEntity(final OnUploadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new CountingOutputStream(out, listener));
    }
    
}
