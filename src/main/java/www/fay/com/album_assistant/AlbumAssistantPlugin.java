/*
 * Handles calls on the "album_assistant" Flutter method channel: it reports the OS release, saves
 * image byte arrays into a public folder through FileUtil, shares the saved images with
 * WXShareMultiImageHelper, and clears that folder. Saving and sharing both go through
 * FileUtil.savePictures. Its listener answers the Flutter result only after the files are written
 * and scanned, so the reply arrives asynchronously. The optional "sproductCodes" argument becomes
 * the watermark text drawn on every saved image.
 */
package www.fay.com.album_assistant;

import android.app.Activity;
import android.os.Build;

import com.sch.share.Options;
import com.sch.share.WXShareMultiImageHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.List;

public class AlbumAssistantPlugin implements MethodChannel.MethodCallHandler {

  private final Activity activity;

  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "album_assistant");
    channel.setMethodCallHandler(new AlbumAssistantPlugin(registrar.activity()));
  }

  private AlbumAssistantPlugin(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
    // Defaults to an empty string when the argument is missing or is not a String.
    // FileUtil.addTextWatermark returns the decoded bitmap unchanged for an empty title, so in
    // that case no watermark is drawn.
    String sproductCodes = "";
    if (call.argument("sproductCodes") instanceof String) {
      sproductCodes = call.argument("sproductCodes");
    }
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("saveImages")) {
      // A missing "files" list is answered with false at once, and no save is started.
      if (call.argument("files") == null) {
        result.success(false);
      } else {
        FileUtil.savePictures(activity, sproductCodes, call.<List<byte[]>>argument("files"), new FileUtil.OnSavePictureListener() {
          @Override
          public void onSuccess(List<String> filePaths) {
            result.success(true);
          }

          @Override
          public void onFail() {
            result.success(false);
          }
        });
      }
    } else if (call.method.equals("shareToTimeline")) {
      final String text = call.argument("text");
      if (call.argument("files") == null) {
        result.success(false);
      } else {
        FileUtil.savePictures(activity, sproductCodes, call.<List<byte[]>>argument("files"), new FileUtil.OnSavePictureListener() {
          @Override
          public void onSuccess(List<String> filePaths) {
            File[] files = getFileByPath(filePaths);
            Options options = new Options();
            options.setText(text == null ? "" : text);
            options.setAutoFill(true);
            // For sharing, the Flutter result is answered with true only when the helper signals
            // it is about to open the target app, not when saving finishes.
            options.setOnPrepareOpenWXListener(new Options.OnPrepareOpenWXListener() {
              @Override
              public void onPrepareOpenWX() {
                result.success(true);
              }
            });
            WXShareMultiImageHelper.shareToTimeline(AlbumAssistantPlugin.this.activity, files, options);
          }

          @Override
          public void onFail() {
            result.success(false);
          }
        });
      }
    } else if (call.method.equals("clearAlbum")) {
      FileUtil.clearTmpFile(activity);
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  /**
   * 将指定路径的文件列表转换为File数组
   *
   * @param filePaths 文件路径列表
   * @return 文件数组
   */
  private File[] getFileByPath(List<String> filePaths) {
    // An empty or null list gives null rather than an empty array. That null is what
    // shareToTimeline receives when the batch contained no images.
    if (filePaths == null || filePaths.isEmpty()) {
      return null;
    }
    File[] resultFiles = new File[filePaths.size()];
    for (int i = 0; i < filePaths.size(); i++) {
      resultFiles[i] = new File(filePaths.get(i));
    }
    return resultFiles;
  }
}
