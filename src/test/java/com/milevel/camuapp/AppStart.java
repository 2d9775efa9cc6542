package com.milevel.camuapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SchoolServer;

/**
 * Starts the app under Robolectric as a phone would: creates the application, launches the
 * manifest's launcher activity, follows the activities the app starts and lets it run, then saves
 * a picture (PNG) and the visible texts of the screen it reaches into target/start/. Not a test of
 * its own (surefire's default patterns skip it): the README's start command runs it.
 * <p>
 * It talks to the stand-in school server at app_default_domain (started by the README's other
 * command); with -Dcamu.start.server=true it starts that server itself in this process. With
 * -Dcamu.start.institute=..., -Dcamu.start.user=... and -Dcamu.start.password=... it then also does
 * what a staff member would: types the institute, taps the first match, types the user name and
 * password and taps Sign in, saving each screen reached. -Dcamu.start.log=true prints the app's log.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class, qualifiers = "w400dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("camu.start.log")) {
            ShadowLog.stream = System.out;
        }
        SchoolServer server = null;
        if (Boolean.getBoolean("camu.start.server")) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_default_domain)).getPort();
            server = SchoolServer.start(port);
        }
        try {
            out.mkdirs();
            PhoneHost host = new PhoneHost();
            host.launch();
            save(host.settle(), "1-start");

            String institute = System.getProperty("camu.start.institute");
            String user = System.getProperty("camu.start.user");
            if (institute != null && user != null) {
                Activity login = host.top();
                type(login, R.id.searchIns_et, institute);
                host.runUntil("the institute list", () -> firstRow(host.top()) != null);
                firstRow(host.top()).performClick();
                host.runUntil("the login form", () -> host.top().findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
                save(host.settle(), "2-institute");

                type(host.top(), R.id.email, user);
                type(host.top(), R.id.password, System.getProperty("camu.start.password", ""));
                host.top().findViewById(R.id.email_sign_in_button).performClick();
                host.runUntil("the login answer", () -> host.top() != login);
                save(host.settle(), "3-signed-in");
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** The first row of the institute search results, once shown. */
    private static View firstRow(Activity activity) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.institute_Recyclerview);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    /** Draws the activity's window (and a dialog shown over it) into a PNG and writes its visible texts. */
    private void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>(PhoneHost.visibleTexts(decor));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            texts.add("[dialog]");
            texts.addAll(PhoneHost.visibleTexts(window));
        }
        String base = activity.getClass().getSimpleName();
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder text = new StringBuilder(base).append('\n');
        for (String line : texts) {
            text.append("  ").append(line.replace('\n', ' ')).append('\n');
        }
        Files.write(new File(out, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("[start] " + name + ": " + text.toString().trim().replace("\n", "\n[start]   "));
    }
}
