package com.calvavia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, with the stand-ins of stubs/ on this machine, and
 * prints what each screen, dialog and toast shows. As on Android, a screen asked for with
 * FLAG_ACTIVITY_CLEAR_TOP while it is open comes to the front and closes the screens above it.
 * Not part of the test run: README says how to start it. -Dlaunch.seconds (default 20) sets how
 * long it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private final AppRun run = new AppRun();
    /** The app's open screens, the top one last. */
    private final List<Activity> screens = new ArrayList<>();
    private String shown = "";

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void launch() throws Exception {
        run.launch(false);
        screens.add(run.mains);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 20);
        while (System.currentTimeMillis() < end) {
            AppRun.await("a moment", () -> true);
            run.startServices();
            Intent intent;
            while ((intent = shadowOf(run.app).getNextStartedActivity()) != null) {
                if (!intent.getComponent().getPackageName().equals(run.app.getPackageName())) {
                    System.out.println("== outside the app: " + intent);
                    continue;
                }
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity open = screens.stream().filter(a -> a.getClass() == cls && !a.isFinishing()).findFirst().orElse(null);
                if (open != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    for (Activity above : screens.subList(screens.indexOf(open) + 1, screens.size())) above.finish();
                } else screens.add(Robolectric.buildActivity(cls, intent).setup().get());
            }
            screens.removeIf(Activity::isFinishing);
            if (screens.isEmpty()) {
                System.out.println("== the app has closed");
                return;
            }
            Activity top = screens.get(screens.size() - 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String now = "[" + top.getClass().getSimpleName() + "] " + texts(top.getWindow().getDecorView())
                    + (dialog != null && dialog.isShowing() ? "\n  [dialog] " + texts(dialog.getWindow().getDecorView()) : "")
                    + (ShadowToast.getTextOfLatestToast() != null ? "\n  [toast] " + ShadowToast.getTextOfLatestToast() : "");
            if (!now.equals(shown)) System.out.println("== " + (shown = now));
            Thread.sleep(200);
        }
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString().replace('\n', ' ').trim();
            if (s.length() > 60) s = s.substring(0, 60) + "…";
            return s.isEmpty() ? "" : s + " | ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
