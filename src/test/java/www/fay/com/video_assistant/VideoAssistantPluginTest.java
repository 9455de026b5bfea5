/*
 * Tests the video plugin over the "video_assistant" channel, with uploads going through the COS
 * stub into a temporary bucket folder. setUp points the system property cos.bucket.root at that
 * folder, and TransferManager reads it on each upload. Each test sends one call, waits for the
 * reply, and then checks the reply, the bucket contents or the log.
 */
package www.fay.com.video_assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.dradator.sqseller.testing.Reply;
import com.dradator.sqseller.testing.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandInHost;

@RunWith(RobolectricTestRunner.class)
public class VideoAssistantPluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInHost registrar;
    private File buckets;

    @Before
    public void setUp() throws Exception {
        buckets = tmp.newFolder("buckets");
        // The property must be set before any upload, since the stub reads it when upload is
        // called. tearDown clears it so later tests fall back to the default root.
        System.setProperty("cos.bucket.root", buckets.getPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        registrar = new StandInHost(host);
        VideoAssistantPlugin.registerWith(registrar);
    }

    @After
    public void tearDown() {
        System.clearProperty("cos.bucket.root");
    }

    private Object call(String method, String videoUrl, String fileName) {
        Map<String, Object> args = new HashMap<>();
        // Unlike fileName, a null videoUrl is left out of the map, so the plugin sees the key as
        // absent.
        if (videoUrl != null) args.put("videoUrl", videoUrl);
        args.put("fileName", fileName);
        Reply reply = new Reply();
        registrar.invoke("video_assistant", method, args, reply);
        TestHost.waitFor(() -> reply.value != Reply.NONE);
        return reply.value;
    }

    @Test
    public void platformVersionAndUnknownMethod() {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null, null));
        // uploadImage is not handled over this channel.
        assertEquals("notImplemented", call("uploadImage", null, null));
    }

    @Test
    public void uploadVideoStoresTheFileUnderItsKey() throws Exception {
        File video = tmp.newFile("clip.mp4");
        byte[] bytes = new byte[50000];
        // Seed 7 gives the same 50000 bytes on every run. With the stub's step of 12500 and
        // 8192-byte reads, progress is reported at 16384, 32768, 49152 and finally 50000.
        new java.util.Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        assertEquals(Collections.singletonMap("fileName", "20240101/clip-1.mp4"),
                call("uploadVideo", video.getPath(), "20240101/clip-1.mp4"));
        // The upload lands under the bucket folder "shop2cnvideo" at the key given as fileName,
        // and the reply echoes that key.
        assertArrayEquals(bytes, Files.readAllBytes(new File(buckets, "shop2cnvideo/20240101/clip-1.mp4").toPath()));
        // The final report, where done equals target, shows up in the log as 100%.
        assertTrue(ShadowLog.getLogsForTag("CosUploader").stream().anyMatch(l -> l.msg.equals("progress = 100%")));
    }

    @Test
    public void uploadVideoFailuresReplyErrors() {
        // A missing source makes the stub's FileInputStream fail, and the plugin turns that
        // failure into this error reply.
        assertEquals("error 视频上传失败", call("uploadVideo", new File(buckets, "missing.mp4").getPath(), "k.mp4"));
        assertTrue(((String) call("uploadVideo", null, "k.mp4")).startsWith("error "));
        // Neither failed upload leaves anything in the bucket folder.
        assertEquals(0, buckets.list().length);
    }
}
