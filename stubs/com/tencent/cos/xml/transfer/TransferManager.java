// Stands in for COS's transfer manager (a storage server): uploads copy files into a local bucket folder.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlSimpleService;

import java.io.File;

public class TransferManager {
    /** Setting naming the folder that holds the buckets; default java.io.tmpdir/cos-buckets. */
    public static final String BUCKET_ROOT_PROPERTY = "cos.bucket.root";

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
    }

    /**
     * Copies srcPath to &lt;root&gt;/&lt;bucket&gt;/&lt;cosPath&gt;. The copy starts on the next turn of the
     * main loop, after the caller has set the task's listeners, and runs on its own thread.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        // Copies into a local folder, unlike COS, which uploads to a server.
        String root = System.getProperty(BUCKET_ROOT_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "cos-buckets").getPath());
        final COSXMLUploadTask task = new COSXMLUploadTask(new File(root), bucket, cosPath, srcPath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        });
        return task;
    }
}
