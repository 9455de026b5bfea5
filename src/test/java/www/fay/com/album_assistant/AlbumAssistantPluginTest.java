/*
 * Tests the album plugin in Robolectric by sending method calls over the "album_assistant" channel
 * of a StandInHost registrar and checking what comes back. Each test checks the reply, then the
 * files the plugin writes to its temp folder, the MediaStore image rows and the Activity it
 * starts. setUp builds a fresh Activity and registers the plugin before any call. Test pictures
 * are plain white bitmaps, so a watermark shows up as a darker corner. The tests cover saving with
 * and without a product code, the false replies, sharing to WeChat and clearing the album.
 */
package www.fay.com.album_assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dradator.sqseller.testing.DeviceMediaScanner;
import com.dradator.sqseller.testing.MediaHost;
import com.dradator.sqseller.testing.Reply;
import com.dradator.sqseller.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.StandInHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumAssistantPluginTest {
    private Activity host;
    private StandInHost registrar;
    private File dir;

    @Before
    public void setUp() {
        MediaHost.register();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        registrar = new StandInHost(host);
        AlbumAssistantPlugin.registerWith(registrar);
        // The folder the tests list, match and delete to see what the plugin saved is the one
        // FileUtil reports for this Activity.
        dir = new File(FileUtil.getTmpFileDir(host));
    }

    /**
     * All three arguments go into the map even when null, so the plugin always finds each key. The
     * plugin reads the codes under the key "sproductCodes". waitFor returns once the reply value
     * is anything but Reply.NONE, so null, true and false replies all end the wait.
     */
    private Object call(String method, List<byte[]> files, String text, String codes) {
        Map<String, Object> args = new HashMap<>();
        args.put("files", files);
        args.put("text", text);
        args.put("sproductCodes", codes);
        Reply reply = new Reply();
        registrar.invoke("album_assistant", method, args, reply);
        TestHost.waitFor(() -> reply.value != Reply.NONE);
        return reply.value;
    }

    private static byte[] jpeg(int w, int h) {
        return white(w, h, Bitmap.CompressFormat.JPEG);
    }

    /**
     * The bitmap is filled with white and compressed at quality 90, so any darker pixel afterwards
     * comes from the plugin's mark.
     */
    private static byte[] white(int w, int h, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /**
     * BitmapFactory gives null for bytes it cannot decode.
     */
    private static Bitmap decoded(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The mark's box darkens the bottom-left corner; the top-right corner stays as it was. */
    private static boolean markedCorner(Bitmap saved) {
        // Compares the red channel near the bottom-left (2, h-3) with the red channel near the
        // top-right (w-3, 2). On an unmarked white picture both are about 255, so the corner
        // counts as marked only when its red value is below about 235.
        int mark = saved.getPixel(2, saved.getHeight() - 3), plain = saved.getPixel(saved.getWidth() - 3, 2);
        return Color.red(mark) < Color.red(plain) - 20;
    }

    private List<String> mediaRows() {
        List<String> paths = new ArrayList<>();
        // The query reads the file path of every image row, including rows the plugin did not add,
        // which the clear test relies on.
        try (Cursor c = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /**
     * Finds a saved file by its content, since listFiles gives no fixed order. Returns null when
     * no file matches.
     */
    private File savedWith(byte[] bytes) throws Exception {
        for (File f : dir.listFiles()) {
            if (Arrays.equals(Files.readAllBytes(f.toPath()), bytes)) return f;
        }
        return null;
    }

    @Test
    public void platformVersionAndUnknownMethod() {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null, null, null));
        // A method the plugin does not handle gets the reply value "notImplemented".
        assertEquals("notImplemented", call("saveVideo", null, null, null));
    }

    @Test
    public void saveImagesWatermarksPicturesKeepsOtherBytesAndScansThem() throws Exception {
        byte[] noPicture = "no picture".getBytes();
        // One real 50x40 JPEG and one byte array that is not a picture are sent with the code
        // "P123", and both must come out as files.
        assertEquals(true, call("saveImages", new ArrayList<>(Arrays.asList(jpeg(50, 40), noPicture)), null, "P123"));
        File[] saved = dir.listFiles();
        assertEquals(2, saved.length);
        File kept = savedWith(noPicture);
        // The watermarked file is whichever of the two is not the byte-for-byte copy.
        File marked = saved[0].equals(kept) ? saved[1] : saved[0];
        assertTrue(marked.getName().endsWith(".jpg"));
        // the watermark scales the picture to the screen width in dp (320)
        Bitmap markedBitmap = decoded(marked);
        assertEquals(320, markedBitmap.getWidth());
        assertTrue(markedCorner(markedBitmap));
        // Both saved files, marked or not, must have been added as media rows.
        assertTrue(mediaRows().containsAll(Arrays.asList(marked.getPath(), kept.getPath())));

        // without a code a picture is re-encoded unmarked: a PNG comes out as a JPEG of the same size
        assertEquals(true, call("saveImages", new ArrayList<>(Arrays.asList(white(50, 40, Bitmap.CompressFormat.PNG))), null, null));
        List<File> now = new ArrayList<>(Arrays.asList(dir.listFiles()));
        // Dropping the two earlier files leaves only the file this second call wrote.
        now.removeAll(Arrays.asList(marked, kept));
        assertEquals(1, now.size());
        Bitmap plain = decoded(now.get(0));
        byte[] head = Arrays.copyOf(Files.readAllBytes(now.get(0).toPath()), 2);
        // Casting to byte makes both sides boxed Byte values, so 0xFF and 0xD8 match the first two
        // bytes read from the file. These bytes are the JPEG start-of-image marker. The 50x40 size
        // shows that no scaling happened without a code.
        assertEquals(Arrays.asList(50, 40, (byte) 0xFF, (byte) 0xD8), Arrays.asList(plain.getWidth(), plain.getHeight(), head[0], head[1]));
        assertFalse(markedCorner(plain));
    }

    @Test
    public void noFilesOrWriteFailureRepliesFalse() throws Exception {
        // With no files, both methods reply false.
        assertEquals(false, call("saveImages", null, null, "P123"));
        assertEquals(false, call("shareToTimeline", null, "hi", "P123"));
        // Replacing the output folder with a plain file at the same path makes every write into it
        // fail.
        assertTrue(dir.delete() && dir.createNewFile());
        assertEquals(false, call("saveImages", new ArrayList<>(Arrays.asList(jpeg(50, 40))), null, "P123"));
        assertEquals(false, call("shareToTimeline", new ArrayList<>(Arrays.asList(jpeg(50, 40))), "hi", null));
        // After the failures, no share screen was opened and no media row was added.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(mediaRows().isEmpty());
    }

    @Test
    public void shareToTimelineHandsFilesInOrderAndTextToWeChat() throws Exception {
        byte[] one = "one".getBytes(), two = "two".getBytes();
        // The bytes need not be pictures to be shared, and no code is given.
        assertEquals(true, call("shareToTimeline", new ArrayList<>(Arrays.asList(one, two)), "新品上架", null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals("新品上架", intent.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The stream URIs are file URIs in the order the files were sent, so getPath leads back to
        // each copy.
        assertArrayEquals(one, Files.readAllBytes(new File(uris.get(0).getPath()).toPath()));
        assertArrayEquals(two, Files.readAllBytes(new File(uris.get(1).getPath()).toPath()));
    }

    @Test
    public void clearAlbumDeletesSavedPicturesAndTheirRowsOnly() {
        // One picture and one non-picture give two rows. The row inserted next makes three.
        assertEquals(true, call("saveImages", new ArrayList<>(Arrays.asList(jpeg(50, 40), "x".getBytes())), null, "P123"));
        ContentValues other = new ContentValues();
        other.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/other.jpg");
        host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other);
        assertEquals(3, mediaRows().size());
        // clearAlbum replies null. It must remove every file in the folder and only the media rows
        // for those files.
        assertNull(call("clearAlbum", null, null, null));
        assertEquals(0, dir.listFiles().length);
        assertEquals(Arrays.asList("/sdcard/DCIM/other.jpg"), mediaRows());
    }
}
