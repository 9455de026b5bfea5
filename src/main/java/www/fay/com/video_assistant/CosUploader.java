/*
 * Uploads one local file to a COS bucket through the SDK's TransferManager and passes progress,
 * success and failure on to an OnResultCallback. The constructor builds the transfer and service
 * configuration and a credential provider that fetches temporary keys over HTTPS. The fluent
 * setters then supply the callback, the local path and the object key, and start() launches the
 * upload. All three listeners report through the callback, so it must be set before start().
 */
package www.fay.com.video_assistant;

import android.app.Activity;
import android.util.Log;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CosUploader {
    String TAG = "CosUploader";
    TransferManager transferManager;
    interface OnResultCallback {
        public void onSuccess(String fileName);

        public void onFail(String error);

        public void onProgress(int progress);
    }
    private OnResultCallback callBack;
    private Activity context;
    private String filePath;
    private String fileName;
    public CosUploader(Activity context) {
        this.context = context;
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDividsionForCopy(5 * 1024 * 1024)
                .setSliceSizeForCopy(5 * 1024 * 1024)
                .setDivisionForUpload(2 * 1024 * 1024)// 设置大于等于 2M 的文件进行分块上传
                .setSliceSizeForCopy(1024 * 1024)
                .build();

        // Requests go over HTTPS to the ap-shanghai region, with SDK debug logging switched on.
        CosXmlServiceConfig
        serviceConfig = new CosXmlServiceConfig.Builder()
                .isHttps(true)
                .setAppidAndRegion("YOUR_APP_ID", "ap-shanghai")
                .setDebuggable(true)
                .builder();

        URL url = null;
        // The literal is fixed; the try block exists only because the URL constructor declares a
        // checked exception.
        try {
            url = new URL("https://open.videohost.example/videowrapper/tx/buildTmpSecretKey");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Temporary credentials are requested with a GET that carries bizType=yydp as a query
        // parameter.
        SessionCredentialProvider credentialProvider = new SessionCredentialProvider(new HttpRequest.Builder<String>()
                .url(url)
                .query("bizType","yydp")
                .method("GET")
                .build());


        CosXmlSimpleService cosXmlService = new CosXmlSimpleService(context, serviceConfig, credentialProvider);
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * A static entry point equivalent to the constructor, so the setters can be chained straight
     * after it.
     */
    public static CosUploader builder(Activity activity) {
        return new CosUploader(activity);
    }


    public CosUploader setCallBack(OnResultCallback callBack) {
        this.callBack = callBack;
        return this;
    }

    public CosUploader setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public CosUploader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }


    // 上传
    public void start() {
        // Discards the task list that upload() returns, so callers of start() have no handle to
        // the running task.
        upload();
    }

    // 上传
    public List<COSXMLUploadTask> upload() {
        // srcPath is the local source file; key is the object key in the bucket.
        String srcPath = this.filePath; //本地文件path
        final List<COSXMLUploadTask> cosxmlUploadTaskList = new ArrayList<>();
        String key = this.fileName;
        // 上传文件
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload("shop2cnvideo", key, srcPath, null);

        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                // The percentage is computed in float and then truncated; for example, 1536 of
                // 2048 gives 75.0 and reports 75.
                float result = progress * 1.0F / max * 100.0F;
                Log.d(TAG, String.format("progress = %d%%", (int) result));
                callBack.onProgress((int) result);
            }
        });

        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.d(TAG, result.printResult());
                callBack.onSuccess(fileName);
            }

            // 如果您使用 kotlin 语言来调用，请将 clientException 与 serviceException 声明为可空
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Logs the client exception when there is one, and otherwise the service
                // exception's message. The callback only ever receives the fixed failure text.
                Log.d(TAG, clientException==null?serviceException.getMessage():clientException.toString());
                callBack.onFail("视频上传失败");
            }
        });

        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                Log.d(TAG, state.name());
            }
        });

        // The returned list always holds exactly this one task.
        cosxmlUploadTaskList.add(cosxmlUploadTask);

        return cosxmlUploadTaskList;
    }
}
