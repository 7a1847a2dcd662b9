/*
 * Replays the space-separated tokens of the keys property against a freshly started MainActivity,
 * in order, then prints the address field, the clipboard's first item, the finishing flag and the
 * actions of the activities it started.
 */
package com.zalraria.flipivrit;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start: Robolectric, standing in for the phone, opens MainActivity and presses the keys given
 * in -Dkeys, then prints what the screen shows. Run as
 * {@code mvn -q test -Dtest=Launch -Dkeys="Button3 Button3 wait KEYCODE_2 button_copy"}.
 * Tokens: {@code wait} lets one second pass; a KeyEvent name or number is a hardware key; any other
 * token is the id of a view to tap. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no property, the trimmed empty string splits into a single empty token, which the
        // isEmpty check then skips.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            // This accepts a KEYCODE_ name or a decimal number; any other token maps to
            // KEYCODE_UNKNOWN and falls through to the view-tap branch.
            int code = KeyEvent.keyCodeFromString(key);
            if (key.isEmpty()) {
                continue;
            } else if (key.equals("wait")) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            } else if (code != KeyEvent.KEYCODE_UNKNOWN) {
                // Both the down and the up event are sent, so the activity sees a complete press.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else {
                // The token is looked up as an id resource name in the app's own package, for
                // example button_copy resolves to R.id.button_copy.
                activity.findViewById(activity.getResources().getIdentifier(key, "id", activity.getPackageName()))
                        .performClick();
            }
        }
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        System.out.println("text: " + ((TextView) activity.findViewById(R.id.edittext_address)).getText());
        // A null clip, which means nothing was copied, prints as an empty value.
        System.out.println("clipboard: " + (clip == null ? "" : clip.getItemAt(0).getText()));
        System.out.println("finished: " + activity.isFinishing());
        // Robolectric hands the started activities back newest first.
        Deque<String> started = new ArrayDeque<>();
        // Each call removes one recorded intent, so the loop drains the record until it returns
        // null; pushing onto the deque reverses that order, so the intents print in the order they
        // were started.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.push("started: " + intent.getAction());
        }
        started.forEach(System.out::println);
    }
}
