/*
 * Tests ReportLiveFaulter against a local SellerApiServer. report() opens a dialog whose checked
 * case and typed reason are posted; report(case, reason) posts directly. The server keeps each
 * request body as JSON, and the tests poll that list. Case 1 is expected to attach the newest IM
 * SDK log with its line breaks removed, and clear() to delete the log folder.
 */
package com.dradator.sqseller.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.testing.TestHost;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import sellerapi.SellerApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportLiveFaulterTest {
    private SellerApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.signIn("u1", "m1");
        // Starts an activity before report() shows its dialog.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportSendsTheCheckedCaseAndReason() {
        ReportLiveFaulter.report();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.ex_group_view)).check(R.id.ex_case_other);
        ((EditText) dialog.findViewById(R.id.reason_view)).setText("黑屏");
        dialog.findViewById(R.id.submit_view).performClick();
        TestHost.waitFor(() -> server.getReports().size() == 1);
        JsonObject sent = server.getReports().get(0);
        // Checking the "other" option is expected to send case type 3, and with no log attached
        // Content is empty.
        assertEquals("3", sent.get("CaseType").getAsString());
        assertEquals("黑屏", sent.get("Reason").getAsString());
        assertEquals("", sent.get("Content").getAsString());
        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("反馈提交成功，我们会尽快排查您提交的问题", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void caseOneAttachesTheLatestImLogAndClearDeletesTheFolder() throws Exception {
        // Initialises the IM SDK only if no earlier test did, since the log folder path comes from
        // its config.
        if (TIMManager.getInstance().getSdkConfig() == null) {
            TIMManager.getInstance().init(RuntimeEnvironment.getApplication(), new TIMSdkConfig(1));
        }
        File dir = new File(TIMManager.getInstance().getSdkConfig().getLogPath());
        // Clearing first removes leftovers, so only the three files written below exist.
        ReportLiveFaulter.clear();
        dir.mkdirs();
        File[] logs = {new File(dir, "imsdk_20990102.log"), new File(dir, "imsdk_20990101.log"), new File(dir, "imsdk_20990103.log")};
        for (int i = 0; i < logs.length; i++) {
            try (FileWriter w = new FileWriter(logs[i])) {
                w.write("day" + i + "\nend" + i + "\n");
            }
            // The modified times are 1,000,000, 2,000,000 and 3,000,000 ms for indexes 0, 1 and 2.
            // The newest is index 2, whose text "day2\nend2\n" should arrive as day2end2.
            logs[i].setLastModified(1000000L * (i == 2 ? 3 : i + 1));
        }
        ReportLiveFaulter.report("1", "收不到评论");
        TestHost.waitFor(() -> server.getReports().size() == 1);
        assertEquals("day2end2", server.getReports().get(0).get("Content").getAsString());
        ReportLiveFaulter.clear();
        // The folder itself, not only its files, must be gone.
        assertFalse(dir.exists());
    }
}
