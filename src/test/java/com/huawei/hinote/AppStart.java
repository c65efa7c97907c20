/*
 * Launches the app under Robolectric as a device would. It reads the Application class from the
 * manifest and runs one of two nested Robolectric classes, depending on whether that class loads.
 * Their launch resolves and starts an activity, follows any launcher screens that finish, then
 * writes a PNG of the first screen and a text dump of its view tree under target/start. The outer
 * start method runs the nested class with JUnitCore and prints each failure's trace before
 * asserting success. The -Dstart property picks the activity by class name or by intent action.
 */
package com.huawei.hinote;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): starts the app under Robolectric as Android would, the manifest's
 * Application, then its launcher activity (or, with -Dstart=NAME, another activity class or intent
 * action of the manifest), and writes a PNG of the first screen and a dump of its views under
 * target/start/. Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
public class AppStart {
    /**
     * The path is relative to the working directory, so the run must start from the directory that
     * holds 001_com.
     */
    private static final String MANIFEST = "001_com/src/main/AndroidManifest.xml";

    @Test
    public void start() {
        String name = manifestApplication();
        Class<?> run = WithManifestApplication.class;
        try {
            // Loaded without initialization, so a missing or broken class is detected without
            // running its static code.
            Class.forName(name, false, AppStart.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            System.out.println("START: the manifest's Application " + name + " is missing from the build ("
                    + e + "); starting a plain Application instead");
            // The fallback runs the same launch, but with the plain Application configured.
            run = WithPlainApplication.class;
        }
        Result result = JUnitCore.runClasses(run);
        for (Failure failure : result.getFailures()) {
            System.out.println("START: failed: " + failure.getTrace());
        }
        assertTrue(result.wasSuccessful());
    }

    private static String manifestApplication() {
        try {
            // Takes the first android:name inside the application tag, which may span lines;
            // without one, the plain Application is used.
            Matcher m = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"", Pattern.DOTALL)
                    .matcher(new String(Files.readAllBytes(Paths.get(MANIFEST)), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : Application.class.getName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithManifestApplication {
        @Test
        public void start() throws Exception {
            launch();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class)
    public static class WithPlainApplication {
        @Test
        public void start() throws Exception {
            launch();
        }
    }

    static void launch() throws Exception {
        // the app runs on the devices its check supports: a vendor brand, as such a device reports it
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        android.content.Context context = RuntimeEnvironment.getApplication();
        System.out.println("START: Application " + context.getClass().getName());
        String target = System.getProperty("start", "");
        Intent intent;
        // With no start property, the launcher activity is used. A dotted, mixed-case name that
        // looks like a class picks that class. Anything else is taken as an intent action; for
        // example, android.intent.action.VIEW is all lowercase, so it counts as an action.
        if (target.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (target.contains(".") && !target.equals(target.toLowerCase()) && isClassName(target)) {
            intent = new Intent().setClassName(context, target);
        } else {
            intent = new Intent(target);
        }
        // Restricted to the app's own package, so resolution never picks another app's activity.
        intent.setPackage(context.getPackageName());
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            // Intents without a component, the launcher or an action, are resolved through the
            // manifest's intent filters.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("START: no activity of the manifest answers " + intent);
                return;
            }
            name = info.activityInfo.name;
        }
        Class<?> cls;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            System.out.println("START: the activity " + name + " is missing from the build (" + e + ")");
            return;
        }
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        // a screen that hands on and finishes (a launcher) shows nothing: follow it to the next one
        Intent next;
        // The loop stops at the first activity that stays up, or when a finishing activity started
        // nothing with an explicit component.
        while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null) {
            System.out.println("START: " + activity.getClass().getName() + " went on to " + next.getComponent());
            try {
                cls = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException | LinkageError e) {
                System.out.println("START: the activity " + next.getComponent().getClassName()
                        + " is missing from the build (" + e + ")");
                return;
            }
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        // At least 1 pixel each way, because createBitmap rejects zero sizes when the window was
        // never laid out.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The white fill makes transparent areas show as white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File views = new File(dir, "views.txt");
        try (PrintWriter out = new PrintWriter(views, "UTF-8")) {
            dump(root, 0, out);
        }
        System.out.println("START: showed " + activity.getClass().getName() + "; screen " + png.getAbsolutePath()
                + ", views " + views.getAbsolutePath());
    }

    /**
     * Returns true when the class loads. Otherwise it guesses from an uppercase first letter after
     * the last dot, so a class missing from the build, such as com.x.MainActivity, still counts.
     */
    private static boolean isClassName(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return Character.isUpperCase(name.charAt(name.lastIndexOf('.') + 1));
        }
    }

    /**
     * Writes one line per view, indented two spaces per level of depth, with its id name, text and
     * visibility, then recurses into the children in order.
     */
    private static void dump(View view, int depth, PrintWriter out) {
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id=0x").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
