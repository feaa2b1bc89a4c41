package com.belrero.stub;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.belrero.cst.rongyun.CustomizeMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;

/**
 * The start harness: the app's host here is Robolectric. It runs the server stand-in, launches the
 * app's screens and plays a user from a script file, one step a line ('#' starts a comment):
 *
 *   start                      the launcher activity of the manifest
 *   open CLASS [key=value ...] an activity by explicit intent, with string extras (key=int:5 an int)
 *   tap NAME | tap "TEXT"      clicks the shown view with that id name, or the one showing that text;
 *                              in a row of a list or grid, it clicks the row as the list does
 *                              (NAME#2 or "TEXT"#2, in any step, is the second shown view of the name)
 *   type NAME TEXT             types the text into the view with that id name
 *   sms PHONE NAME             types the last SMS code the server stand-in sent to the phone into NAME
 *   swipe NAME N               turns the pager with that id name to page N
 *   wheel K N                  turns the K-th shown wheel (a NumberPicker) to its value N (or the text N it shows)
 *   scan TEXT                  the camera of the scan screen sees a QR code holding the text
 *   im TARGET EXTRA TEXT       the IM server delivers the app's message (its extra and text) from TARGET
 *   push ACTION [key=value ...] the push service's broadcast cn.jpush.android.intent.ACTION, with the
 *                              extras cn.jpush.android.key (key=int:5 an int)
 *   photo                      answers the app's last call to the camera or the photo chooser with a picture
 *   back                       the back key (closes a showing dialog first)
 *   wait MS                    lets that much time pass (background work and timers)
 *   texts                      lists the visible texts with their view id names, fields' errors and web addresses
 *   shot NAME                  saves a screenshot as target/start/NAME.png
 *   fix LAT LNG [ADDRESS]      the device is there: the fix goes to the Baidu and AMap location
 *                              stand-ins and to the GPS and network providers
 *   marker "TITLE"             taps the marker with that title on the map shown
 *
 * After each step it prints the screen on top, its visible texts and any new toast. A showing popup's
 * and dialog's views come before the screen's. Screens the app starts are launched in turn (one with
 * FLAG_ACTIVITY_CLEAR_TOP closes those above an open one of its class, one with REORDER_TO_FRONT
 * brings an open one to the top), a finished screen gives its result to the one below (and one
 * that finished below the top is closed), and services the app starts run. External storage is
 * mounted, and the media store serves the pictures that `photo` hands out.
 * Before it prints a step, the clock runs on frame by frame until the screens settle and smooth
 * scrolls end (a view that animates forever holds no step). In a line, ${api.base} is the server
 * stand-in's address, as the app's settings name it.
 * Run it with: mvn -q -B test -Dtest=Start -Dscript=stubs/start/FILE.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Start.DeviceActivityManager.class, Start.DeviceCamera.class, GpsStatusLocationManager.class})
public class Start {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
    private final Deque<Integer> requestCodes = new ArrayDeque<Integer>();
    private final Deque<Intent> startIntents = new ArrayDeque<Intent>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
    private int toastsSeen;
    private int startIds;
    private int pictures;
    /** The app's last call to something outside it (the camera, the photo chooser), and the screen that made it. */
    private Intent outsideCall;
    private Activity outsideCaller;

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
        // Frames come as the clock runs on, not at once: a view that animates forever holds no step.
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        int number = 0;
        for (String raw : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            String line = raw.trim().replace("${api.base}", StubServer.setting("api.base"));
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
                launch(extras(new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0])), parts, ""), -1);
                break;
            case "tap":
                View target = named(rest);
                while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                    if (target.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        list.performItemClick(target, position, list.getItemIdAtPosition(position));
                        return;
                    }
                    target = (View) target.getParent();
                }
                require(target, rest).performClick();
                break;
            case "type":
                String[] field = rest.split("\\s+", 2);
                TextView typed = (TextView) require(named(field[0]), field[0]);
                typed.setError(null);
                typed.setText(field.length > 1 ? field[1] : "");
                break;
            case "sms":
                String[] phone = rest.split("\\s+");
                // A registered phone is sent password codes ("2"), a new one register codes ("1").
                String code = AccountRoutes.smsCode(phone[0], "2");
                code = code != null ? code : AccountRoutes.smsCode(phone[0], "1");
                ((TextView) require(named(phone[1]), phone[1])).setText(require(code, "an SMS code to " + phone[0]));
                break;
            case "swipe":
                String[] page = rest.split("\\s+");
                ((ViewPager) require(named(page[0]), page[0])).setCurrentItem(Integer.parseInt(page[1]), false);
                break;
            case "wheel":
                String[] turn = rest.split("\\s+", 2);
                NumberPicker wheel = (NumberPicker) require(byRule(view -> view instanceof NumberPicker,
                        Integer.parseInt(turn[0]) - 1), "wheel " + turn[0]);
                int shown = wheel.getDisplayedValues() == null ? -1 : Arrays.asList(wheel.getDisplayedValues()).indexOf(turn[1]);
                int value = shown >= 0 ? wheel.getMinValue() + shown : Integer.parseInt(turn[1]);
                if (value < wheel.getMinValue() || value > wheel.getMaxValue()) {
                    throw new IllegalStateException("wheel " + turn[0] + " has no " + turn[1]);
                }
                // As a finger's turn ends: the wheel's listener hears the new value.
                ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                        ReflectionHelpers.ClassParameter.from(int.class, value),
                        ReflectionHelpers.ClassParameter.from(boolean.class, true));
                break;
            case "im":
                String[] message = rest.split("\\s+", 3);
                String content = new JSONObject().put("content", message.length > 2 ? message[2] : "")
                        .put("extra", message[1]).toString();
                RongIM.getInstance().deliver(Conversation.ConversationType.SYSTEM, message[0],
                        new CustomizeMessage(content.getBytes(StandardCharsets.UTF_8)));
                break;
            case "push":
                String[] push = rest.split("\\s+");
                RuntimeEnvironment.getApplication().sendBroadcast(
                        extras(new Intent("cn.jpush.android.intent." + push[0]), push, "cn.jpush.android."));
                break;
            case "photo":
                photo();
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
                tapMarker((MapView) require(find(top().getWindow().getDecorView(), view -> view instanceof MapView), "a map"), rest.substring(1, rest.length() - 1));
                break;
            case "scan":
                scan(rest);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /**
     * Runs the clock on a frame at a time (what is due on the main thread, layouts, and smooth
     * scrolls as a frame's drawing does), launches the screens started and closes the finished;
     * runs and stops services; until none of these is left.
     */
    private void settle() throws Exception {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            boolean moving = false;
            for (View root : roots()) {
                moving |= scroll(root) || root.isLayoutRequested();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = top() == null ? null
                    : shadowOf(top()).getNextStartedActivityForResult();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            ActivityController<? extends Activity> finishedBelow = null;
            for (ActivityController<? extends Activity> each : screens) {
                finishedBelow = each != screens.peek() && each.get().isFinishing() ? each : finishedBelow;
            }
            if (next != null) {
                launch(next, forResult == null ? -1 : forResult.requestCode);
            } else if (top() != null && top().isFinishing()) {
                close();
            } else if (finishedBelow != null) {
                unlink(finishedBelow);
                finishedBelow.destroy();
            } else if (service != null) {
                Class<? extends Service> kind = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                if (!services.containsKey(kind)) {
                    services.put(kind, Robolectric.buildService(kind, service).create());
                }
                services.get(kind).withIntent(service).startCommand(0, ++startIds);
                runningServices();
            } else if (!stopServices(stopped) && !moving) {
                return;
            }
        }
    }

    /** Destroys the service the intent stops and those that stopped themselves; false when there were none. */
    private boolean stopServices(Intent stopped) {
        boolean any = false;
        for (Class<?> kind : new ArrayList<Class<?>>(services.keySet())) {
            boolean named = stopped != null && kind.getName().equals(stopped.getComponent().getClassName());
            if (named || shadowOf(services.get(kind).get()).isStoppedBySelf()) {
                services.remove(kind).destroy();
                any = true;
            }
        }
        runningServices();
        return any;
    }

    /** Tells the activity manager which services run, as the app asks it before starting one again. */
    private void runningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (Class<?> kind : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), kind);
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running);
    }

    private void launch(Intent intent, int requestCode) {
        if (intent == null || intent.getComponent() == null) {
            System.out.println("   (leaves the app: " + intent + ")");
            outsideCall = intent;
            outsideCaller = top();
            return;
        }
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException notInBuild) {
            throw new IllegalStateException(intent.getComponent().getClassName() + " is not in the build yet");
        }
        int flags = intent.getFlags() | launchModeFlags(intent.getComponent());
        boolean cleared = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && clearTop(screen, intent, flags);
        if (cleared && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            return;
        }
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null && below.get().getClass() == screen && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            below.pause().newIntent(intent).resume();
            return;
        }
        ActivityController<? extends Activity> front = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
                ? open(screen) : null;
        if (front != null && front == below) {
            front.newIntent(intent);
            return;
        }
        if (below != null && !cleared) {
            below.pause();
        }
        if (front != null) {
            unlink(front);
        }
        ActivityController<? extends Activity> controller = front != null ? front : Robolectric.buildActivity(screen, intent);
        screens.push(controller);
        requestCodes.push(requestCode);
        startIntents.push(intent);
        if (front != null) {
            front.newIntent(intent).restart().resume();
        } else {
            controller.setup();
        }
        if (below != null && !cleared) {
            below.stop();
        }
    }

    /**
     * The flags that the manifest's launch mode of the screen adds, as a device honours it: an open
     * singleTask screen comes to the top with the screens above it closed and gets the intent, a
     * singleTop one on top gets the intent.
     */
    private static int launchModeFlags(ComponentName screen) {
        try {
            int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(screen, 0).launchMode;
            return mode == ActivityInfo.LAUNCH_SINGLE_TASK ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    : mode == ActivityInfo.LAUNCH_SINGLE_TOP ? Intent.FLAG_ACTIVITY_SINGLE_TOP : 0;
        } catch (PackageManager.NameNotFoundException notInManifest) {
            return 0;
        }
    }

    /**
     * Closes the screens above an open one of the class, and that one too unless the flags are
     * SINGLE_TOP, which hands it the intent instead; false when none of the class is open.
     */
    private boolean clearTop(Class<? extends Activity> screen, Intent intent, int flags) {
        if (open(screen) == null) {
            return false;
        }
        screens.peek().pause().stop();
        while (top().getClass() != screen) {
            pop().destroy();
        }
        if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            screens.peek().newIntent(intent).restart().resume();
        } else {
            pop().destroy();
        }
        return true;
    }

    /** The topmost open screen of the class, or null. */
    private ActivityController<? extends Activity> open(Class<? extends Activity> screen) {
        for (ActivityController<? extends Activity> each : screens) {
            if (each.get().getClass() == screen) {
                return each;
            }
        }
        return null;
    }

    /** Takes a screen out of the stack wherever it stands, with its request code and start intent. */
    private void unlink(ActivityController<? extends Activity> screen) {
        Iterator<ActivityController<? extends Activity>> each = screens.iterator();
        Iterator<Integer> codes = requestCodes.iterator();
        Iterator<Intent> intents = startIntents.iterator();
        while (codes.next() != null && intents.next() != null && each.next() != screen) {
            // Walks the three stacks together down to the screen.
        }
        each.remove();
        codes.remove();
        intents.remove();
    }

    private ActivityController<? extends Activity> pop() {
        requestCodes.pop();
        startIntents.pop();
        return screens.pop();
    }

    private void close() {
        int requestCode = requestCodes.peek();
        Intent started = startIntents.peek();
        ActivityController<? extends Activity> done = pop();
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

    /** The last dialog showing over the top screen (a dialog of a screen below is hidden with it). */
    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && top() != null
                    && shown.get(i).getWindow().getAttributes().token == top().getWindow().getAttributes().token) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The top screen's showing popup window first, then the showing dialog's, then the top screen's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && top() != null && popup.getContentView().getApplicationWindowToken()
                == top().getWindow().getDecorView().getApplicationWindowToken()) {
            roots.add(popup.getContentView().getRootView());
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The shown view of NAME (an id name) or "TEXT"; NAME#N or "TEXT"#N is the N-th of them. */
    private View named(String name) {
        Matcher indexed = Pattern.compile("(.*)#(\\d+)").matcher(name);
        boolean numbered = indexed.matches();
        int index = numbered ? Integer.parseInt(indexed.group(2)) - 1 : 0;
        String bare = numbered ? indexed.group(1) : name;
        if (bare.startsWith("\"")) {
            String text = bare.substring(1, bare.length() - 1);
            return byRule(view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()), index);
        }
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(bare, "id", RuntimeEnvironment.getApplication().getPackageName());
        return byRule(view -> id != 0 && view.getId() == id, index);
    }

    /** The shown view that keeps the rule, the index-th of them, those on screen (not on a pager's other page) first. */
    private View byRule(Predicate<View> rule, int index) {
        List<View> found = new ArrayList<View>();
        for (boolean onScreen : new boolean[] {true, false}) {
            for (View root : roots()) {
                all(root, rule.and(view -> view.getGlobalVisibleRect(new Rect()) == onScreen), found);
            }
        }
        return index < found.size() ? found.get(index) : null;
    }

    private static View find(View view, Predicate<View> rule) {
        List<View> found = new ArrayList<View>();
        all(view, rule, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the shown views that keep the rule, in the order of the tree. */
    private static void all(View view, Predicate<View> rule, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (rule.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all(group.getChildAt(i), rule, found);
            }
        }
    }

    /** Lets the shown views run their scroll on, as drawing a frame does; true when one moved or a pager is still settling. */
    private static boolean scroll(View view) {
        boolean moved = false;
        if (view.isShown()) {
            int x = view.getScrollX();
            int y = view.getScrollY();
            view.computeScroll();
            moved = x != view.getScrollX() || y != view.getScrollY()
                    || view instanceof ViewPager && !((Scroller) ReflectionHelpers.getField(view, "mScroller")).isFinished();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                moved |= scroll(((ViewGroup) view).getChildAt(i));
            }
        }
        return moved;
    }

    /** Puts the key=value words from the second on into the intent as extras, each key after the prefix (key=int:5 an int). */
    private static Intent extras(Intent intent, String[] words, String prefix) {
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            if (value.startsWith("int:")) {
                intent.putExtra(prefix + pair[0], Integer.parseInt(value.substring(4)));
            } else {
                intent.putExtra(prefix + pair[0], value);
            }
        }
        return intent;
    }

    /**
     * The scan screen's camera sees a QR code of the text: its preview surface is there, and one
     * preview frame (NV21, white, the code in its middle) goes to the camera the screen opened.
     */
    private void scan(String text) throws Exception {
        SurfaceView surface = (SurfaceView) require(find(top().getWindow().getDecorView(),
                view -> view instanceof SurfaceView), "a camera preview");
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = require(DeviceCamera.opened, "an open camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int side = Math.min(size.width, size.height) / 2;
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[((size.height - side) / 2 + y) * size.width + (size.width - side) / 2 + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static <T> T require(T found, String what) {
        if (found == null) {
            throw new IllegalStateException("nothing shown as " + what);
        }
        return found;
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
        if (view instanceof TextView && ((TextView) view).getError() != null) {
            texts.add("(error) " + ((TextView) view).getError());
        }
        if (view instanceof WebView) {
            texts.add("(web) " + shadowOf((WebView) view).getLastLoadedUrl());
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

    /**
     * Answers the app's last call to the camera or the photo chooser with a new picture: written
     * to the file the call named (EXTRA_OUTPUT), else handed back as the media store's uri of it
     * (the chooser) or as a thumbnail (a camera call naming no file).
     */
    private void photo() throws Exception {
        Intent call = require(outsideCall, "a call to the camera or the photo chooser");
        int number = pictures++;
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.HSVToColor(new float[] {(number * 70) % 360, 0.6f, 0.9f}));
        Uri output = call.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = output != null ? MediaStoreProvider.file(output) : new File(Environment.getExternalStorageDirectory(),
                "DCIM/Camera/picture_" + number + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent();
        if (output == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(call.getAction())) {
            result.putExtra("data", picture);
        } else if (output == null) {
            result.setData(MediaStoreProvider.add(file));
        }
        System.out.println("   (the picture " + file + ")");
        outsideCall = null;
        shadowOf(outsideCaller).receiveResult(call, Activity.RESULT_OK, result);
    }

    /** The activity manager lists the running services in the list type a device gives (the app casts it to ArrayList). */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {

        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
        }
    }

    /** The device's camera: the one the app opened last is the one whose frames a scan shows. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {

        static Camera opened;

        @Implementation
        protected static Camera open() {
            return open(0);
        }

        @Implementation
        protected static Camera open(int cameraId) {
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }

    /** The device's media store: the pictures it knows, each with its file (the DATA column). */
    public static class MediaStoreProvider extends ContentProvider {

        static final List<File> PICTURES = new ArrayList<File>();

        static Uri add(File file) {
            PICTURES.add(file);
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(PICTURES.size() - 1));
        }

        /** The file at the address: one of the store's pictures, or a file named by a file: address. */
        static File file(Uri uri) {
            return "content".equals(uri.getScheme()) ? PICTURES.get(Integer.parseInt(uri.getLastPathSegment())) : new File(uri.getPath());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file(uri).getPath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        /** MediaStore.scanFile: the file joins the store, and its uri comes back. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return answer;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public boolean onCreate() {
            return true;
        }
    }

    /** Draws the top screen, and a showing dialog and popup where their windows stand over it, into target/start/NAME.png. */
    private void shot(String name) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<View> windows = roots();
        for (int i = windows.size() - 2; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect place = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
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
