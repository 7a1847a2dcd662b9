/*
 * Checks MainActivity's multi-tap keypad under Robolectric. Each test starts a fresh activity and
 * drives it through screen taps and hardware key events. It then reads the result from the address
 * field, the clipboard, the finishing flag or the started-activity record. Robolectric's clock is
 * advanced explicitly whenever a test needs a tap cycle to end.
 */
package com.zalraria.flipivrit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // The activity is rebuilt before every test, so typed text never carries over from one
        // test to the next.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private void press(int keyCode) {
        // This sends down and then up, matching what a physical key press delivers.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.edittext_address)).getText().toString();
    }

    @Test
    public void tapsTypeAndCycleWithinASecond() {
        tap(R.id.Button3);
        assertEquals("א", text());
        // A second tap on the same key within the second replaces the last character instead of
        // appending a new one.
        tap(R.id.Button3);
        assertEquals("ב", text());
        // After a full second has passed, the next tap on the same key starts a new character.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(R.id.Button3);
        assertEquals("בא", text());
        // A different key appends at once, with no wait needed.
        tap(R.id.Button2);
        assertEquals("באד", text());
    }

    @Test
    public void cycleWrapsAfterTheLastCharacter() {
        // Five quick taps must run past the last character of Button4's set and wrap back around.
        for (int i = 0; i < 5; i++) {
            tap(R.id.Button4);
        }
        assertEquals("מ", text());
    }

    @Test
    public void hardwareKeysTypeLikeTheScreenKeys() {
        press(KeyEvent.KEYCODE_2);
        // Pound types a space and 0 types the digit itself, as the expected text shows.
        press(KeyEvent.KEYCODE_POUND);
        press(KeyEvent.KEYCODE_0);
        assertEquals("ד 0", text());
    }

    @Test
    public void starAndBackDeleteTheLastCharacter() {
        tap(R.id.Button3);
        tap(R.id.Button2);
        tap(R.id.Button3);
        tap(R.id.ButtonStar);
        assertEquals("אד", text());
        // Deleting also ends the cycle, so this tap appends instead of changing the previous
        // character.
        tap(R.id.Button3);
        assertEquals("אדא", text());
        press(KeyEvent.KEYCODE_STAR);
        // Back deletes a character just like star, instead of closing the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("א", text());
        assertFalse(activity.isFinishing());
        tap(R.id.ButtonStar);
        assertEquals("", text());

        // On empty text, star and back change nothing and still leave the activity open.
        tap(R.id.ButtonStar);
        press(KeyEvent.KEYCODE_STAR);
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("", text());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndCloses() {
        tap(R.id.Button3);
        tap(R.id.button_copy);
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("מקלדת עברי", clip.getDescription().getLabel().toString());
        assertEquals("א", clip.getItemAt(0).getText().toString());
        // Copying also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraAndVoiceKeysStartTheirDefaultActivities() {
        press(KeyEvent.KEYCODE_CAMERA);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());
        assertTrue(camera.hasCategory(Intent.CATEGORY_DEFAULT));
        // The voice key is given by its raw code number.
        press(243);
        assertEquals("android.intent.action.MIC_VOICE_COMMAND", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void endCallFinishes() {
        press(KeyEvent.KEYCODE_ENDCALL);
        assertTrue(activity.isFinishing());
    }
}
