package com.beltenix.boomegg.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the phone (the Android host): starts the app under Robolectric the way a phone
 * would – stand-in backend, the declared content providers, then the launcher activity. Used by
 * the README's start command (main) and by tests (start, describe).
 */
public class Phone {

    /** Starts backend, providers and the MAIN/LAUNCHER activity; returns the shown activity. */
    public static Activity start() {
        boot();
        Context app = RuntimeEnvironment.getApplication();
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
    }

    /** The stand-in backend up and the declared content providers created. */
    public static void boot() {
        Backend.start();
        // Robolectric creates the Application from the manifest, not its content providers.
        Robolectric.setupContentProvider(com.fensatec.libFrontGame.InitializeContentProvider.class);
        Robolectric.setupContentProvider(com.fensatec.libFloatsRoundView.InitializeContentProvider.class);
        Robolectric.setupContentProvider(com.fensatec.libprivacy.InitializeContentProvider.class);
        Robolectric.setupContentProvider(com.fensatec.libtpns.InitializeContentProvider.class);
    }

    /** Resolves the intent with the PackageManager and runs that activity through its lifecycle. */
    public static Activity launch(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (found.isEmpty()) throw new IllegalStateException("no activity for " + intent);
        try {
            Class<? extends Activity> c = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity's class name and the visible views of its window (class, id name, text). */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getName()).append('\n');
        walk(a.getWindow().getDecorView(), "  ", sb);
        return sb.toString();
    }

    private static void walk(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), indent + "  ", sb);
        }
    }

    /** The README's start command: starts the app once and prints what the phone shows. */
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        System.exit(core.run(Run.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            Activity a = Phone.start();
            System.out.println(describe(a));
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                System.out.println("started: " + next);
                System.out.println(describe(launch(next)));
            }
        }
    }
}
