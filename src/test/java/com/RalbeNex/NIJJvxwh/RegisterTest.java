/*
 * Tests the registration-code dialog that starting the browser shows, reading and filling it
 * through the child views of its form. Each result is checked by the message of the latest dialog
 * and by the is_reg_ok and final_date entries in the apkeditor_regcode preferences. Both entries
 * read as empty when a code is refused.
 */
package com.RalbeNex.NIJJvxwh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalbeNex.NIJJvxwh.utils.RegisterUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

public class RegisterTest extends AppTest {
    private static SharedPreferences regcode() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apkeditor_regcode", Context.MODE_PRIVATE);
    }

    /** The 请输入注册码 dialog that the browser's start shows, answered with a code. */
    private static String answer(AlertDialog register, String code) {
        // In the form, child 0 holds the tips text, child 2 a generated value and child 4 the code
        // entry.
        LinearLayout form = (LinearLayout) shadowOf(register).getView();
        ((EditText) form.getChildAt(4)).setText(code);
        register.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and the idle, the latest dialog is the message from the code check.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startAsksForTheCodeAndRefusesWrongOrEmptyOnes() {
        startBrowser();
        AlertDialog register = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入注册码", shadowOf(register).getTitle().toString());
        LinearLayout form = (LinearLayout) shadowOf(register).getView();
        assertEquals(Constants.REGMACHINE_TIPS + "\n\r", ((TextView) form.getChildAt(0)).getText().toString());
        // The generated value is six lowercase hex digits, for example 0a3f9c.
        assertTrue(((EditText) form.getChildAt(2)).getText().toString().matches("[0-9a-f]{6}"));

        assertEquals("注册码校验失败，请重新输入注册码", answer(register, "abc123"));
        startBrowser();
        // A second start gives a new dialog, which is answered with an empty code.
        assertEquals("注册码校验失败，请重新输入注册码", answer(ShadowAlertDialog.getLatestAlertDialog(), ""));
        assertEquals("", regcode().getString("is_reg_ok", ""));
    }

    @Test
    public void codeWithAPastDateIsRefused() {
        startBrowser();
        // The code is six characters followed by hexEncode(10) as its date part. It is refused,
        // and no final_date is stored.
        String code = "abc123" + RegisterUtils.hexEncode(10);
        assertEquals("注册码校验失败，请重新输入注册码", answer(ShadowAlertDialog.getLatestAlertDialog(), code));
        assertEquals("", regcode().getString("final_date", ""));
    }

    @Test
    public void expiredCodeIsToldFirst() {
        // final_date is stored as Date.toString of a time one day earlier (86400000 ms), so the
        // start first shows the expiry message. Its negative button then leads to the entry
        // dialog.
        regcode().edit().putString("final_date", new Date(System.currentTimeMillis() - 86400000L).toString()).commit();
        startBrowser();
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的注册码已经过期，请重新输入新的注册码", shadowOf(expired).getMessage().toString());
        expired.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入注册码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
