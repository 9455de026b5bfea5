/*
 * Robolectric test that plays the Flutter host. It reads a JSON calls file, starts a seller API
 * server, saves a signed-in user, registers three plug-ins on a StandInHost and sends each call in
 * order. For each call, send adds the listed videos to the media store, invokes the channel method
 * and waits on the main looper. If the plug-in starts an activity of this app, runActivity drives
 * it through the call's then steps and hands its result back to the registrar. Replies, toasts,
 * screen texts and written files are printed, not asserted.
 */
package com.dradator.sqseller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.dradator.sqseller.common.EnvironmentEntity;
import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.live.RecordLiveActivity;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.testing.DeviceMediaScanner;
import com.dradator.sqseller.testing.MediaHost;
import com.dradator.sqseller.video_album.VideoAlbumActivity;
import com.dradator.sqseller.video_album.VideoEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandInHost;
import sellerapi.SellerApiServer;
import www.fay.com.album_assistant.AlbumAssistantPlugin;
import www.fay.com.video_assistant.VideoAssistantPlugin;

/**
 * Plays the Flutter host: sends the plug-in calls of a calls file (-Dcalls=...) and prints the replies.
 * Run: mvn -B -ntp test -Dtest=FlutterHostExample -Dcalls=src/test/resources/example/calls.json
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterHostExample {
    /**
     * Printed replies keep nulls and characters such as < and = as they are, so the output shows
     * exactly what the plug-in returned.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private File dir;
    private SellerApiServer server;
    private MediaHost media;
    private Activity host;
    private StandInHost registrar;
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        // The calls file's folder becomes dir, the base for every relative file, bytes and path
        // name in the calls.
        File callsFile = new File(System.getProperty("calls", "src/test/resources/example/calls.json")).getAbsoluteFile();
        dir = callsFile.getParentFile();
        JsonObject calls = JsonParser.parseReader(new InputStreamReader(new FileInputStream(callsFile), StandardCharsets.UTF_8)).getAsJsonObject();
        // A different data file for the server can be chosen with -Dseller.data.
        server = SellerApiServer.start(new File(System.getProperty("seller.data", "stubs/sellerapi/seller-data.json")));
        EnvironmentEntity env = new EnvironmentEntity();
        env.HostAddress = server.getHostAddress();
        // Points the app's API host at the local server before any plug-in is registered or
        // called.
        YmatouEnvironment.apply(env);
        System.out.println("seller API stand-in at " + server.getHostAddress());
        // What the Flutter side saves after login (shared_preferences: "flutter." keys).
        JsonObject user = calls.getAsJsonObject("user");
        // commit writes synchronously, so the user is stored before the first call can read it;
        // userInfo is stored as its JSON text.
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.USERID", user.get("userId").getAsString())
                .putString("flutter.ACCESSTOKEN", user.get("accessToken").getAsString())
                .putString("flutter.USERINFO", gson.toJson(user.get("userInfo"))).commit();
        // Robolectric's native graphics can abort when two threads decode at once, so the video
        // thumbnails are decoded one at a time.
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder()
                .setSourceExecutor(GlideExecutor.newSourceBuilder().setThreadCount(1).build()));
        // Registered once here and shared by every call that lists videos.
        media = MediaHost.register();
        // A plain activity, set up through its lifecycle, is the host that the plug-ins start
        // their screens from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        registrar = new StandInHost(host);
        VideoAssistantPlugin.registerWith(registrar);
        AlbumAssistantPlugin.registerWith(registrar);
        LivePlugin.registerWith(registrar);
        try {
            // Calls run in file order, and each waits for its reply or a 10-second timeout before
            // the next begins.
            for (JsonElement call : calls.getAsJsonArray("calls")) {
                send(call.getAsJsonObject());
            }
        } finally {
            // The server is stopped even when a call throws.
            server.stop();
        }
    }

    private void send(JsonObject call) throws Exception {
        String channel = call.get("channel").getAsString();
        String method = call.get("method").getAsString();
        JsonElement args = call.get("arguments");
        System.out.println();
        // Echoes the call, for example > live_plugin.openLive {"liveId":"1001"}.
        System.out.println("> " + channel + "." + method + (args == null ? "" : " " + gson.toJson(args)));
        JsonArray videos = call.has("videos") ? call.getAsJsonArray("videos") : new JsonArray();
        for (int i = 0; i < videos.size(); i++) {
            // The device's media scan: the first video listed is the newest.
            JsonObject v = videos.get(i).getAsJsonObject();
            // dateAdded is the current time in seconds minus the index, so with three videos the
            // first gets now, the second now−1 and the third now−2.
            media.addVideo(new File(dir, v.get("file").getAsString()).getPath(), v.get("durationMs").getAsLong(),
                    System.currentTimeMillis() / 1000 - i);
        }
        Reply reply = new Reply();
        // Arguments go through toFlutter so the plug-in receives the Java types Flutter's codec
        // would give; a call without an arguments key passes null.
        registrar.invoke(channel, method, args == null ? null : toFlutter(args), reply);
        // A plug-in that opens a screen replies only after that screen closes, so this wait also
        // ends once an activity has been started for a result.
        idleUntil(() -> reply.done || shadowOf(host).peekNextStartedActivityForResult() != null);
        // getNext takes the started intent off the queue, so a later call does not see it again;
        // it is null when nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Only screens from this app's package are built and driven; others are just described.
        if (started != null && started.intent.getComponent().getPackageName().equals(host.getPackageName())) {
            runActivity(started, call.has("then") ? call.getAsJsonArray("then") : new JsonArray(), videos.size());
        } else if (started != null) {
            // Another app's screen (WeChat) is not here: print what it is handed.
            List<Uri> pictures = started.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            System.out.println("  [" + started.intent.getComponent().flattenToShortString() + " started with "
                    + (pictures == null ? 0 : pictures.size()) + " pictures and the text \""
                    + started.intent.getStringExtra(Intent.EXTRA_TEXT) + "\"]");
        }
        // Waits again for a reply that comes after the screen closes; if none arrives within 10 s
        // the line shows (no reply).
        idleUntil(() -> reply.done);
        printToast();
        System.out.println("< " + (reply.done ? reply.text : "(no reply)"));
        // Album calls other than getPlatformVersion list the Downloads subfolder named after the
        // package and app label, sorted by name, with each file's size.
        if (channel.equals("album_assistant") && !method.equals("getPlatformVersion")) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    host.getPackageName() + "/" + host.getApplicationInfo().loadLabel(host.getPackageManager()));
            String[] files = folder.exists() ? folder.list() : new String[0];
            Arrays.sort(files);
            System.out.println("  " + folder + (files.length == 0 ? ": (empty)" : ":"));
            for (String name : files) {
                File f = new File(folder, name);
                System.out.println("    " + f.getName() + " (" + f.length() + " bytes)");
            }
        }
        // A success map carrying fileName is taken as an upload, and the file is looked up under
        // shop2cnvideo in the bucket folder: -Dcos.bucket.root, or else cos-buckets in the temp
        // directory.
        if (reply.value instanceof Map && ((Map<?, ?>) reply.value).get("fileName") != null) {
            File stored = new File(System.getProperty("cos.bucket.root", new File(System.getProperty("java.io.tmpdir"),
                    "cos-buckets").getPath()), "shop2cnvideo/" + ((Map<?, ?>) reply.value).get("fileName"));
            System.out.println("  stored in the bucket folder: " + stored + " (" + stored.length() + " bytes)");
        }
    }

    /** Starts the activity as Android would, lets it run, and does what the calls file says the user does. */
    private void runActivity(ShadowActivity.IntentForResult started, JsonArray then, int videoCount) throws Exception {
        // The started intent names the activity class, which is loaded and built here as Android
        // would.
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("  [" + type.getSimpleName() + " started for a result]");
        // The user allows what the live room asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs create, start, post-create, resume and visible, so the screen's views exist
        // before the waits below.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
        Activity screen = controller.get();
        if (screen instanceof RecordLiveActivity) {
            // IM login done: the start button is enabled.
            idleUntil(() -> screen.findViewById(R.id.start_record_button).isEnabled());
            System.out.println("  [IM login done as " + TIMManager.getInstance().getLoginUser() + "]");
        } else {
            // The album screen counts as ready once its grid holds as many rows as videos were
            // listed for this call; each wait gives up after 10 s and the run goes on.
            idleUntil(() -> ((GridView) screen.findViewById(R.id.gridView)).getCount() == videoCount);
        }
        printScreen(screen);
        // A step {"pick": n} clicks grid row n; "start", "back" and "confirm" act on the live room
        // or its dialog; any other string is printed and does nothing else.
        for (JsonElement step : then) {
            System.out.println("  * " + step);
            if (step.isJsonObject()) {
                int row = step.getAsJsonObject().get("pick").getAsInt();
                GridView grid = screen.findViewById(R.id.gridView);
                // performItemClick needs a row view, so a fresh one is built from the adapter, as
                // a real tap would pass the row's view.
                grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, grid.getAdapter().getItemId(row));
            } else if (step.getAsString().equals("start")) {
                screen.findViewById(R.id.start_record_button).performClick();
                // The live id comes from the entity the plug-in put in the intent, and the step
                // waits until the server reports that room in state 1.
                String liveId = ((InteractiveLiveEntity) started.intent.getSerializableExtra("data://RESULT_DATA")).id;
                idleUntil(() -> server.getRoomState(liveId) == 1);
                printScreen(screen);
            } else if (step.getAsString().equals("back")) {
                screen.onBackPressed();
                // Back may open a confirm dialog, whose title and message are printed only if the
                // latest dialog is showing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("  dialog: " + text(dialog.findViewById(R.id.title_view)) + " " + text(dialog.findViewById(R.id.message_view)));
                }
            } else if (step.getAsString().equals("confirm")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                View confirm = dialog.findViewById(R.id.confirm_view);
                (confirm.getVisibility() == View.VISIBLE ? confirm : dialog.findViewById(R.id.submit_view)).performClick();
                idleUntil(screen::isFinishing);
            }
            // Each step prints a toast only if it is new since the last one printed.
            printToast();
        }
        // A screen still open after the steps is left running and no result is dispatched, so
        // unless the plug-in replies some other way the call ends after its 10-second wait.
        if (screen.isFinishing()) {
            // Finishes the lifecycle before reading the result code, then passes code and intent
            // to the registrar under the original request code.
            controller.pause().stop().destroy();
            int resultCode = shadowOf(screen).getResultCode();
            // Any code other than RESULT_OK is printed as RESULT_CANCELED.
            System.out.println("  [" + type.getSimpleName() + " finished, " + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + "]");
            registrar.dispatchActivityResult(started.requestCode, resultCode, shadowOf(screen).getResultIntent());
        }
    }

    /**
     * Live room screens print their header fields and notice; album screens print the tip and one
     * line per grid row with name, duration and "(greyed)" when the row's grey layer shows; other
     * screens print nothing.
     */
    private void printScreen(Activity screen) {
        if (screen instanceof RecordLiveActivity) {
            System.out.println("  room header: " + text(screen.findViewById(R.id.live_id_view)) + " | "
                    + text(screen.findViewById(R.id.live_status_view)) + " " + text(screen.findViewById(R.id.live_time_view))
                    + " | viewers " + text(screen.findViewById(R.id.live_onlooker_view))
                    + " | likes " + text(screen.findViewById(R.id.praise_count_view)));
            System.out.println("  notice: " + text(screen.findViewById(R.id.tvNotice)));
        } else if (screen instanceof VideoAlbumActivity) {
            GridView grid = screen.findViewById(R.id.gridView);
            System.out.println("  " + text(screen.findViewById(R.id.tip_view)));
            for (int i = 0; i < grid.getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                boolean grey = cell.findViewById(R.id.grayLayer).getVisibility() == View.VISIBLE;
                System.out.println("  row " + i + ": " + ((VideoEntity) grid.getAdapter().getItem(i)).displayname + " "
                        + text(cell.findViewById(R.id.video_duration_view)) + (grey ? " (greyed)" : ""));
            }
        }
    }

    private void printToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            String shown = ShadowToast.getTextOfLatestToast();
            // A toast with a custom view has no plain text here, so the text is read from that
            // view's R.id.text child instead.
            System.out.println("  toast: " + (shown != null && !shown.isEmpty() ? shown : text(toast.getView().findViewById(R.id.text))));
        }
    }

    private static String text(View view) {
        // String.valueOf turns a null text into "null"; the view passed in must be a TextView.
        return String.valueOf(((TextView) view).getText());
    }

    /** A JSON value as Flutter's StandardMessageCodec hands it over; {"bytes": f} is a Uint8List, {"path": f} a file path. */
    private Object toFlutter(JsonElement e) throws IOException {
        if (e.isJsonNull()) {
            return null;
        } else if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(toFlutter(item));
            }
            return list;
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            // A one-key object with bytes or path is a file reference resolved against dir:
            // {"bytes": "a.jpg"} becomes the file's byte array and {"path": "a.jpg"} its path
            // string. Objects with more keys become maps.
            if (o.size() == 1 && o.has("bytes")) {
                return Files.readAllBytes(new File(dir, o.get("bytes").getAsString()).toPath());
            } else if (o.size() == 1 && o.has("path")) {
                return new File(dir, o.get("path").getAsString()).getPath();
            }
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                map.put(entry.getKey(), toFlutter(entry.getValue()));
            }
            return map;
        } else if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        } else if (e.getAsJsonPrimitive().isNumber()) {
            String number = e.getAsString();
            // A number with a fraction or exponent becomes a Double; a whole number becomes an
            // Integer when it fits in 32 bits and a Long otherwise. So 42 gives Integer 42,
            // 3000000000 gives a Long, and 1.5 and 1e3 give Doubles.
            if (!number.matches("-?\\d+")) {
                return Double.valueOf(number);
            }
            long value = Long.parseLong(number);
            return value == (int) value ? Integer.valueOf((int) value) : (Object) value;
        }
        // What remains is a JSON string primitive, passed on as a String.
        return e.getAsString();
    }

    /** Runs the main looper until the condition holds (replies come from other threads); false after 10 s. */
    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Callers here ignore the returned value and carry on after a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs work posted to the main thread, which is how replies produced on
            // background threads reach the Reply.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * One Reply per call: done turns true on success, error or notImplemented, and value is set
     * only on success.
     */
    private class Reply implements MethodChannel.Result {
        boolean done;
        Object value;
        String text;

        public void success(Object result) { value = result; reply(gson.toJson(result)); }
        public void error(String code, String message, Object details) { reply("error " + code + ": " + message); }
        public void notImplemented() { reply("notImplemented"); }

        private void reply(String shown) {
            text = shown;
            done = true;
        }
    }
}
