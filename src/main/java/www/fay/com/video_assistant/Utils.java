package www.fay.com.video_assistant;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

  private static final String SIMPLE_DATE_PATTERN = "yyyyMMdd";

  // 计算当前 GMT+8 日期
  public static String getGMTDate() {
    SimpleDateFormat format = new SimpleDateFormat(SIMPLE_DATE_PATTERN, Locale.getDefault());
    format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    return format.format(System.currentTimeMillis());
  }

  // 生成上传保存路径
  public static String getSavePath(String filePath, String fileName) {
    String fileSuffix = getFileSuffix(filePath, ".mp4");
    return "/uploads/" + getGMTDate() + "/" + fileName + fileSuffix;
  }

  public static String getFileSuffix(String filePath, String defaultSuffix) {
    // The suffix is taken from the last dot of the file name; dots in directory names don't count.
    String name = filePath.substring(filePath.lastIndexOf("/") + 1);
    int index = name.lastIndexOf(".");
    if (index < 0) {
      return defaultSuffix;
    }
    String result = name.substring(index);
    // result always contains at least the dot, so this check never replaces it.
    if (TextUtils.isEmpty(result)) {
      result = defaultSuffix;
    }
    return result;
  }
}
