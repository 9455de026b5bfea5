// Stands in for COS's upload task: copies one file into the local bucket folder and reports on it.
package com.tencent.cos.xml.transfer;

import android.net.Uri;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask {
    private final File root;
    private final String srcPath;
    private final CosXmlRequest request;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;

    COSXMLUploadTask(File root, String bucket, String cosPath, String srcPath) {
        this.root = root;
        this.srcPath = srcPath;
        this.request = new CosXmlRequest(bucket, cosPath);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    void start() {
        state(TransferState.WAITING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }, "cos-upload").start();
    }

    private void copy() {
        state(TransferState.IN_PROGRESS);
        if (srcPath == null || request.bucket == null || request.cosPath == null) {
            fail("no source file, bucket or key: " + srcPath + " -> " + request.bucket + "/" + request.cosPath);
            return;
        }
        File src = new File(srcPath);
        // The object becomes a file under the local root folder, while the COS SDK sends it to the
        // bucket over the network.
        File dest = new File(new File(root, request.bucket), request.cosPath);
        long target = src.length();
        long step = Math.max(1, target / 4);
        long next = step;
        long done = 0;
        InputStream in;
        try {
            in = new FileInputStream(src);
        } catch (IOException e) {
            fail("cannot read " + srcPath + ": " + e.getMessage());
            return;
        }
        dest.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // A few progress reports: about every quarter, and at the end.
                if (done >= next || done == target) {
                    if (progressListener != null) {
                        progressListener.onProgress(done, target);
                    }
                    next = done + step;
                }
            }
        } catch (IOException e) {
            dest.delete();
            fail("cannot upload " + srcPath + ": " + e.getMessage());
            return;
        }
        state(TransferState.COMPLETED);
        if (resultListener != null) {
            resultListener.onSuccess(request, new CosXmlResult(Uri.fromFile(dest).toString()));
        }
    }

    private void fail(String message) {
        state(TransferState.FAILED);
        if (resultListener != null) {
            // Every failure here reports a client exception with a null service exception. The COS
            // SDK passes a CosXmlServiceException for errors its server returns.
            resultListener.onFail(request, new CosXmlClientException(message), null);
        }
    }

    private void state(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
