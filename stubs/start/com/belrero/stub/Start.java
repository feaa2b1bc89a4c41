package com.belrero.stub;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.After;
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * The start harness: the app's host here is Robolectric. It runs the server stand-in, launches the
 * app's screens and plays a user from a script file, one step a line ('#' starts a comment):
 *
 *   start                      the launcher activity of the manifest
 *   open CLASS [key=value ...] an activity by explicit intent, with string extras
 *   tap NAME | tap "TEXT"      clicks the view with that id name, or the one showing that text
 *   type NAME TEXT             types the text into the view with that id name
 *   back                       the back key (closes a showing dialog first)
 *   wait MS                    lets that much time pass (background work and timers)
 *   texts                      lists the visible texts, with their view id names
 *   shot NAME                  saves a screenshot as target/start/NAME.png
 *   fix LAT LNG [ADDRESS]      the device is there: the fix goes to the Baidu and AMap location
 *                              stand-ins and to the GPS and network providers
 *   marker "TITLE"             taps the marker with that title on the map shown
 *
 * After each step it prints the screen on top, its visible texts and any new toast. Screens the
 * app starts are launched in turn, and a finished screen gives its result to the one below.
 * Run it with: mvn -q -B test -Dtest=Start -Dscript=stubs/start/FILE.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = GpsStatusLocationManager.class)
public class Start {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
    private final Deque<Integer> requestCodes = new ArrayDeque<Integer>();
    private final Deque<Intent> startIntents = new ArrayDeque<Intent>();
    private int toastsSeen;

    /** Robolectric's teardown calls the app's onTerminate, which ends the process; the app is let go first. */
    @After
    public void letTheApplicationGo() {
        RuntimeEnvironment.application = null;
    }

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            throw new IllegalArgumentException("name the script: -Dscript=stubs/start/FILE.txt");
        }
        StubServer.start();
        int number = 0;
        for (String raw : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("#" + (++number) + " " + line);
            step(line);
            settle();
            report();
        }
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "start":
                Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                launch(launcher, -1);
                break;
            case "open":
                String[] parts = rest.split("\\s+");
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
                for (int i = 1; i < parts.length; i++) {
                    String[] pair = parts[i].split("=", 2);
                    intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                }
                launch(intent, -1);
                break;
            case "tap":
                View target = rest.startsWith("\"") ? byText(rest.substring(1, rest.length() - 1)) : byId(rest);
                while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                require(target, rest).performClick();
                break;
            case "type":
                String[] field = rest.split("\\s+", 2);
                ((TextView) require(byId(field[0]), field[0])).setText(field.length > 1 ? field[1] : "");
                break;
            case "back":
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "wait":
                for (long waited = 0; waited < Long.parseLong(rest); waited += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    settle();
                }
                break;
            case "texts":
                for (View root : roots()) {
                    for (String text : texts(root, true)) {
                        System.out.println("   " + text);
                    }
                }
                break;
            case "shot":
                shot(rest);
                break;
            case "fix":
                String[] fix = rest.split("\\s+", 3);
                AMapLocation here = new AMapLocation(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), fix.length > 2 ? fix[2] : null);
                here.setTime(System.currentTimeMillis());
                LocationClient.deliver(new BDLocation(here.getLatitude(), here.getLongitude(), here.getAddress()));
                AMapLocationClient.deliver(here);
                for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location device = new Location(here);
                    device.setProvider(provider);
                    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                            .simulateLocation(device);
                }
                break;
            case "marker":
                tapMarker((MapView) require(findMap(top().getWindow().getDecorView()), "a map"), rest.substring(1, rest.length() - 1));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Runs what is due on the main thread, launches the screens started and closes the finished. */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = top() == null ? null
                    : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                launch(next, forResult == null ? -1 : forResult.requestCode);
            } else if (top() != null && top().isFinishing()) {
                close();
            } else {
                return;
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        if (intent == null || intent.getComponent() == null) {
            System.out.println("   (leaves the app: " + intent + ")");
            return;
        }
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException notInBuild) {
            throw new IllegalStateException(intent.getComponent().getClassName() + " is not in the build yet");
        }
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
        screens.push(controller);
        requestCodes.push(requestCode);
        startIntents.push(intent);
        controller.setup();
        if (below != null) {
            below.stop();
        }
    }

    private void close() {
        ActivityController<? extends Activity> done = screens.pop();
        int requestCode = requestCodes.pop();
        Intent started = startIntents.pop();
        done.pause().stop().destroy();
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            if (requestCode >= 0) {
                ShadowActivity finished = shadowOf(done.get());
                shadowOf(below.get()).receiveResult(started, finished.getResultCode(), finished.getResultIntent());
            }
            below.restart().resume();
        }
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The showing dialog's window first, then the top screen's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View byId(String name) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : roots()) {
            View found = id == 0 ? null : root.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private View byText(String text) {
        for (View root : roots()) {
            View found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T require(T shown, String what) {
        if (shown == null) {
            throw new IllegalStateException("nothing shown as " + what);
        }
        return shown;
    }

    /** Taps the marker with that title where the map draws it, through the map's touch handling (the tests use it too). */
    public static void tapMarker(MapView map, String title) {
        Marker marker = null;
        for (Marker shown : map.getMap().getMapScreenMarkers()) {
            marker = title.equals(shown.getTitle()) ? shown : marker;
        }
        Point at = map.getMap().getProjection().toScreenLocation(require(marker, "marker " + title).getPosition());
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    private static MapView findMap(View view) {
        if (view instanceof MapView && view.isShown()) {
            return (MapView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapView found = findMap(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view, boolean withIds) {
        List<String> texts = new ArrayList<String>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            if (withIds && view.getId() > 0) {
                try {
                    text = "[" + view.getResources().getResourceEntryName(view.getId()) + "] " + text;
                } catch (RuntimeException noName) {
                    // An id made in code has no name.
                }
            }
            texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i), withIds));
            }
        }
        return texts;
    }

    private void report() {
        System.out.println("   screen: " + (top() == null ? "none" : top().getClass().getName())
                + (showingDialog() == null ? "" : " (with a dialog)"));
        List<String> shown = new ArrayList<String>();
        for (View root : roots()) {
            shown.addAll(texts(root, false));
        }
        System.out.println("   shows: " + String.join(" | ", shown));
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Draws the top screen, and a showing dialog centred over it, into target/start/NAME.png. */
    private void shot(String name) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
