/*
 * Answers the "video_assistant" Flutter method channel. It reports the OS release and, for
 * "uploadVideo", uploads the file at the given local path with CosUploader, using "fileName" as
 * the object key. The upload runs asynchronously, and its success or failure is posted back to the
 * UI thread to answer the pending Flutter result. On success, the reply is a map holding the
 * object key.
 */
package www.fay.com.video_assistant;

import android.app.Activity;
import android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class VideoAssistantPlugin implements MethodChannel.MethodCallHandler {

  private final Activity activity;

  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "video_assistant");
    channel.setMethodCallHandler(new VideoAssistantPlugin(registrar.activity()));
  }

  private VideoAssistantPlugin(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("uploadVideo")) {
      // A missing path is answered with an error at once, before any uploader is built. "fileName"
      // is not checked here.
      if (call.argument("videoUrl") == null) {
          result.error("error", "视频地址为空", null);
      } else {
          // The uploader is built and started on the UI thread. Its constructor creates the COS
          // service with this Activity.
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              CosUploader.builder(VideoAssistantPlugin.this.activity)
                      .setFilePath(call.<String>argument("videoUrl"))
                      .setFileName(call.<String>argument("fileName"))
                      .setCallBack(new CosUploader.OnResultCallback() {
                        @Override
                        public void onSuccess(final String fileName) {
                          // Replies are posted to the UI thread because the uploader's listeners
                          // may be called on other threads.
                          activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              Map<String, String> map = new HashMap<String, String>();
                              map.put("fileName", fileName);
                              result.success(map);
                            }
                          });
                        }

                        @Override
                        public void onFail(final String error) {
                          activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              result.error("error", error, null);
                            }
                          });
                        }

                        // Progress updates are dropped, so the Dart side only hears the final
                        // outcome.
                        @Override
                        public void onProgress(int progress) {
                        }
                      }).start();
            }
          });
      }
    } else {
      result.notImplemented();
    }
  }

}
