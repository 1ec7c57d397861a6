/*
 * Starts the app as the launcher does: WelcomeActivity is built and followed into MainActivity.
 * The test waits until the Home tab is filled, then prints the visible view tree with its texts.
 * Where native graphics run, it also draws the decor view into a PNG file. countTexts and dump
 * walk the tree recursively, and both skip any view that is not VISIBLE along with all of its
 * children.
 */
package com.dorterio.bnonline.launch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: MpApplication, then the launcher WelcomeActivity, which opens MainActivity, against the
 * stand-in server; prints the Home tab's visible texts and, where native graphics run, a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Backend.follow goes from the welcome screen on to the MainActivity it opens.
        MainActivity main = Backend.follow(welcome);
        View root = main.getWindow().getDecorView();
        // the Home tab has its data once the notice ticker and the product lists are filled
        Backend.loopUntil(() -> countTexts(root.findViewById(R.id.sub_content)) > 12);
        Backend.loopUntil(() -> true);
        System.out.println("== app started: " + main.getClass().getName());
        dump(root, "");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // Math.max keeps both sides at least 1, because createBitmap rejects a width or height
            // of 0 for an unlaid-out view.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The output path comes from the "screenshot" system property; without it, the PNG
            // goes to target/app-screen.png.
            File out = new File(System.getProperty("screenshot", "target/app-screen.png"));
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("== screenshot: " + out.getAbsolutePath());
        }
    }

    private static int countTexts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return 0;
        // A TextView with empty text counts 0, so placeholders shown before the data arrives do
        // not reach the threshold.
        int n = v instanceof TextView && ((TextView) v).getText().length() > 0 ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += countTexts(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    private static void dump(View v, String indent) {
        // Unlike countTexts there is no null check: dump is only given the decor view and its
        // children.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
