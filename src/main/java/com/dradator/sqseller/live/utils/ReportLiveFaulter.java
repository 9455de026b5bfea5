/*
 * Collects a problem report from the user and posts it to the "appproduct/api/product/RecordText"
 * endpoint. report() shows a dialog that cannot be dismissed by cancel-outside, with a radio group
 * of issue types and a reason field. On confirm, it passes the checked button's tag and the
 * entered text to report(type, reason). That builds a call which shows a loading dialog at once
 * and, when invoked, posts CaseType, Reason and Content as JSON; both server callbacks dismiss the
 * loading dialog. For type "1", Content is the tail of the newest IM SDK log file, read on a
 * background thread; otherwise it is empty. clear() deletes that log directory.
 */
package com.dradator.sqseller.live.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dradator.sqseller.R;
import com.dradator.sqseller.common.Call;
import com.dradator.sqseller.common.http.YmatouRequest;
import com.dradator.sqseller.common.http.callback.SimpleCallBack;
import com.dradator.sqseller.utils.ActivityManager;
import com.dradator.sqseller.utils.FileUtil;
import com.dradator.sqseller.utils.GlobalUtil;
import com.dradator.sqseller.widgets.LoadingDialog;
import com.dradator.sqseller.widgets.YmatouDialog;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLiveFaulter {


    public static void report() {
        Activity activity = ActivityManager.currentActivity();
        final View view = View.inflate(activity, R.layout.dialog_report_ex_layout, null);
        YmatouDialog.createBuilder(activity, 0)
                .setTitle("勾选问题提交反馈")
                .setCancelable(false)
                .setContentView(view)
                .setListener(new YmatouDialog.Listener() {
                    @Override
                    public void onClick(View clickedView, YmatouDialog.ClickType clickType) {
                        // Cancel only closes the dialog; any other click type submits the report.
                        if (clickType == YmatouDialog.ClickType.CANCEL) {
                            return;
                        }
                        RadioGroup group = view.findViewById(R.id.ex_group_view);
                        // The checked radio button's tag string is used as the case type.
                        View button = group.findViewById(group.getCheckedRadioButtonId());
                        String tag = (String) button.getTag();
                        EditText editText = view.findViewById(R.id.reason_view);
                        String reason = editText.getText().toString();
                        report(tag, reason);
                    }

                })
                .show();


    }


    public static void report(String type, String reason) {
        // Building the call already shows the loading dialog, so it stays visible through the log
        // read and the request.
        Call<String, Boolean> callable = createReportCall(type, reason);
        // Only type "1" attaches log content; other types send an empty string synchronously on
        // the calling thread.
        if (type.equals("1")) {
            asynReport(callable);
        } else {
            callable.call("");
        }
    }

    private static void asynReport(final Call<String, Boolean> callable) {
        // The log file is read off the calling thread, and the request is then started from this
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = readRecentLog();
                callable.call(content);
            }
        }).start();

    }


    private static Call<String, Boolean> createReportCall(final String type, final String reason) {
        // Captured by the returned call so either server callback can dismiss it.
        final LoadingDialog loading = new LoadingDialog(ActivityManager.currentActivity());
        loading.show();
        return new Call<String, Boolean>() {
            @Override
            public Boolean call(String content) {
                JSONObject param = new JSONObject();
                try {
                    param.put("CaseType", type);
                    param.put("Reason", reason);
                    // content may be null when the log read failed; JSONObject.put with a null
                    // value removes the key, so Content is then left out.
                    param.put("Content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request(param);
                // Returns true once the request is started, not when it succeeds.
                return true;
            }

            private void request(JSONObject param) {
                YmatouRequest.post("appproduct/api/product/RecordText", param, new SimpleCallBack() {

                    @Override
                    public void onSuccess(Void entity) {
                        loading.dismiss();
                        GlobalUtil.shortToast("反馈提交成功，我们会尽快排查您提交的问题");
                    }

                    @Override
                    public void onError(String message) {
                        loading.dismiss();
                        GlobalUtil.shortToast(message);
                    }
                });
            }
        };
    }


    public static void clear() {
        try {
            // Both clear and readRecentLog take the log directory from the IM SDK configuration;
            // any failure here is only printed.
            String logPath = TIMManager.getInstance().getSdkConfig().getLogPath();
            FileUtil.deleteFile(new File(logPath));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the most recently modified file of the log directory; returns "" when there are no
     * files and null on any error.
     */
    public static String readRecentLog() {
        try {
            String logPath = TIMManager.getInstance().getSdkConfig().getLogPath();
            File root = new File(logPath);
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                return "";
            }
            // Sorted by ascending modification time, so the last element is the newest file.
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            File recent = files[files.length - 1];
            long length = recent.length();
            // Reads at most the last 500 KiB. For example, an 819200-byte file starts at 819200 -
            // 512000 = 307200, while a file of 512000 bytes or less is read from 0. A mid-file
            // start can cut the first line.
            return readFileContent(recent, length > 500 * 1024 ? length - 500 * 1024 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readFileContent(File recent, long pos) throws Exception {
        RandomAccessFile randomAccessFile = new RandomAccessFile(recent, "r");
        randomAccessFile.seek(pos);
        String line = null;
        StringBuilder builder = new StringBuilder();
        // readLine drops line terminators and nothing is appended between lines, so the result is
        // all lines joined together.
        while ((line = randomAccessFile.readLine()) != null) {
            builder.append(line);
        }
        randomAccessFile.close();
        return builder.toString();

    }
}
