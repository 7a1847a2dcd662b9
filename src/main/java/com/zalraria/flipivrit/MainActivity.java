/*
 * Turns keypad presses, from the on-screen buttons or the phone's hardware keys, into Hebrew
 * letters, punctuation, spaces and digits in a text box, using multi-tap entry. Both input paths
 * meet in buttonHandler, which picks the character list for the key and passes it to multiTap.
 * multiTap uses the shared fields LAST_KEY, LAST_TIME and LAST_Index to decide whether a press
 * starts a new character or replaces the last one. RemoveChar deletes from the end and clears
 * LAST_KEY, and the copy button puts the text on the clipboard and closes the screen.
 */
package com.zalraria.flipivrit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private final String TAG = "MainActivity";
    /**
     * Each list gives a key's characters in the order repeated presses step through them; index 0
     * is what a single press types.
     */
    private final String[] string_button1 = new String[]{".", ",", "-", "?", "!", "'", "@", ":", "#", "$", "₪", "/"};
    private final String[] string_button2 = new String[]{"ד", "ה", "ו"};
    private final String[] string_button3 = new String[]{"א", "ב", "ג"};
    private final String[] string_button4 = new String[]{"מ", "ם", "נ", "ן"};
    private final String[] string_button5 = new String[]{"י", "כ", "ך", "ל"};
    private final String[] string_button6 = new String[]{"ז", "ח", "ט"};
    private final String[] string_button7 = new String[]{"ר", "ש", "ת"};
    private final String[] string_button8 = new String[]{"צ", "ץ", "ק"};
    private final String[] string_button9 = new String[]{"ס", "ע", "פ", "ף"};
    private final String[] string_button_hash = new String[]{" "};
    private final String[] string_button0 = new String[]{"0"};
    /**
     * Set so the first press always counts as timed out: for any positive clock value now, now -
     * 999 > -999 holds.
     */
    private long LAST_TIME = -999;
    private int  LAST_KEY = 0;
    /**
     * Position in the current key's list; it is only meaningful while LAST_KEY names that key.
     */
    private int LAST_Index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Each of the twelve keypad buttons gets the same listener, which routes by view id, so
        // the array's order does not matter.
        Button[] array = {
                findViewById(R.id.Button1),
                findViewById(R.id.Button2),
                findViewById(R.id.Button3),
                findViewById(R.id.Button4),
                findViewById(R.id.Button5),
                findViewById(R.id.Button6),
                findViewById(R.id.Button7),
                findViewById(R.id.Button8),
                findViewById(R.id.Button9),
                findViewById(R.id.Button0),
                findViewById(R.id.ButtonHash),
                findViewById(R.id.ButtonStar)
        };

        for (Button b : array) {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonHandler(v.getId());
                }
            });
        }

        final Button button = findViewById(R.id.button_copy);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyClipboard();
                // The screen closes right after copying, so the copied text is the result of one
                // visit.
                finish();
                return;
            }
        });

    }




    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent event){
        // Back deletes a character below, so Android's own back handling, which would finish the
        // screen, is skipped.
        if (KeyCode != KeyEvent.KEYCODE_BACK) super.onKeyUp(KeyCode, event);

        // Android numbers KEYCODE_0 through KEYCODE_9 as 7 to 16, with STAR at 17 and POUND at 18,
        // so this range holds exactly the keypad keys.
        if (KeyCode >6 && KeyCode < 19) {
            switch (KeyCode) {
                case KeyEvent.KEYCODE_0:
                    buttonHandler(R.id.Button0);
                    break;
                case KeyEvent.KEYCODE_1:
                    buttonHandler(R.id.Button1);
                    break;
                case KeyEvent.KEYCODE_2:
                    buttonHandler(R.id.Button2);
                    break;
                case KeyEvent.KEYCODE_3:
                    buttonHandler(R.id.Button3);
                    break;
                case KeyEvent.KEYCODE_4:
                    buttonHandler(R.id.Button4);
                    break;
                case KeyEvent.KEYCODE_5:
                    buttonHandler(R.id.Button5);
                    break;
                case KeyEvent.KEYCODE_6:
                    buttonHandler(R.id.Button6);
                    break;
                case KeyEvent.KEYCODE_7:
                    buttonHandler(R.id.Button7);
                    break;
                case KeyEvent.KEYCODE_8:
                    buttonHandler(R.id.Button8);
                    break;
                case KeyEvent.KEYCODE_9:
                    buttonHandler(R.id.Button9);
                    break;
                case KeyEvent.KEYCODE_STAR:
                    buttonHandler(R.id.ButtonStar);
                    break;
                case KeyEvent.KEYCODE_POUND:
                    buttonHandler(R.id.ButtonHash);
                    break;
            }
        } else {
            switch (KeyCode) {
                case KeyEvent.KEYCODE_CAMERA:  // Camera
                    startActivityDef("android.media.action.STILL_IMAGE_CAMERA");

                    break;
                case KeyEvent.KEYCODE_ENDCALL: // Red End Call
                    finish();
                break;
                case 243:
                    startActivityDef("android.intent.action.MIC_VOICE_COMMAND");
                break;
                case KeyEvent.KEYCODE_BACK: // Remove Character
                    RemoveChar();
                break;
            }
        }


        // Returns false even after a key is handled, once the superclass has seen any key but Back.
        return false;
    }

    private void startActivityDef(String Action){
        try {
            // Any failure to start the activity, such as no app handling the action, is caught and
            // ignored, so the key then does nothing.
            Intent intent = new Intent(Action);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);

            return;
        } catch(Exception ee) {

        }
    }

    private void buttonHandler(int id){
        // One clock reading is taken here, and multiTap measures the one-second window against it.
        long nowTime = System.currentTimeMillis();

        switch (id) {
            case R.id.Button0: multiTap (R.id.Button0, string_button0, nowTime);
                break;
            case R.id.Button1: multiTap (R.id.Button1, string_button1, nowTime);
                break;
            case R.id.Button2: multiTap (R.id.Button2, string_button2, nowTime);
                break;
            case R.id.Button3: multiTap (R.id.Button3, string_button3, nowTime);
                break;
            case R.id.Button4: multiTap (R.id.Button4, string_button4, nowTime);
                break;
            case R.id.Button5: multiTap (R.id.Button5, string_button5, nowTime);
                break;
            case R.id.Button6: multiTap (R.id.Button6, string_button6, nowTime);
                break;
            case R.id.Button7: multiTap (R.id.Button7, string_button7, nowTime);
                break;
            case R.id.Button8: multiTap (R.id.Button8, string_button8, nowTime);
                break;
            case R.id.Button9: multiTap (R.id.Button9, string_button9, nowTime);
                break;
            case R.id.ButtonHash: multiTap (R.id.ButtonHash, string_button_hash, nowTime);
                break;
            // Star deletes instead of typing, the same as the hardware Back key.
            case R.id.ButtonStar: RemoveChar();
                break;
            default:
                break;
        }
    }



    private void logTime(int KeyID, long time){
        LAST_TIME = time;
        LAST_KEY = KeyID;

        return;
    }

    private boolean isLastKey(int KeyID){
        return (KeyID == LAST_KEY);
    }

    private boolean IsSecondPassed(long NowTime){
        // True only when more than 999 ms have passed. With LAST_TIME 5000, a press at 5999 is
        // still inside the window and a press at 6000 is not.
        return ((NowTime - 999) > LAST_TIME);
    }

    private void CycleLastIndex(int max){
        LAST_Index++;

        // max is the list's last index. For a three-letter key, presses step the index through 0,
        // 1, 2, 0, and so on.
        if (LAST_Index >max) LAST_Index = 0;
    }

    private int getIndex(){
        return LAST_Index;
    }

    private void resetLastIndex(){
        LAST_Index = 0;
        return;
    }


    // Multi-tap: pressing the same key again within a second replaces the last character with the next one of that key
    private void multiTap(int KeyID, String[] CharList, long NowTime){
        // This second clock reading is the one logged, while the timeout check uses NowTime from
        // buttonHandler.
        long time = System.currentTimeMillis();

        // This test and the next one are exact opposites, so a press either restarts at index 0 or
        // moves on to the next entry, never both.
        if (((!isLastKey(KeyID)) || (IsSecondPassed(NowTime)))){
            resetLastIndex();
        }

        // Example with Button3: a first press types "א". Pressing it again within a second moves
        // to index 1, removes "א" and types "ב". A third press gives "ג", and a fourth wraps back
        // to "א".
        if (isLastKey(KeyID)  && (!IsSecondPassed(NowTime))) {
            CycleLastIndex(CharList.length-1);
            RemoveChar();
        }

        UpdateChar(CharList[getIndex()]);
        // RemoveChar has just set LAST_KEY to 0, so logging here is what lets the next quick press
        // of this key continue the cycle.
        logTime(KeyID, time);

       return;
    }

    private void RemoveChar(){
        TextView TextBox1= findViewById(R.id.edittext_address);
        // A deletion ends the multi-tap, so the next press starts a new character; multiTap logs its key again.
        LAST_KEY = 0;

        // Without this check, deleteCharAt(-1) would throw on an empty box.
        if (TextBox1.getText().toString().isEmpty()) return;

        // Only the last character is removed, whatever the cursor position.
        int location= TextBox1.getText().length();

        StringBuilder sb = new StringBuilder(TextBox1.getText().toString());
        sb.deleteCharAt(location-1);
        TextBox1.setText(sb.toString());
        return;
    }

    private void UpdateChar(String ch){
        TextView TextBox1= findViewById(R.id.edittext_address);
        // Inserting at the current length always appends, and the whole text is then written back
        // with setText.
        int location= TextBox1.getText().length();

        StringBuilder sb = new StringBuilder(TextBox1.getText().toString());
        sb.insert(location, ch);
        TextBox1.setText(sb.toString());
        return;
    }

    private void copyClipboard(){
       try {
           TextView TextBox1 = findViewById(R.id.edittext_address);
           String txt = TextBox1.getText().toString();
           // Any failure while copying is caught and ignored, and the copy button still closes the
           // screen afterwards.
           ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
           ClipData clip = ClipData.newPlainText("מקלדת עברי", txt);
           clipboard.setPrimaryClip(clip);
       } catch (Exception e) {

        }
    }

}
