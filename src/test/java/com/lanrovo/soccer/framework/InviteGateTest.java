/*
 * Drives the invite-code screen through its three refusals: no code, a code of the wrong length,
 * and a well-formed code the server turns down. After all three the screen must still be open,
 * must have started nothing and must have stored no code.
 */
package com.lanrovo.soccer.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.ServerTest;
import com.lanrovo.soccer.invite.CheckInviteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteGateTest extends ServerTest {

    @Test
    public void emptyWrongLengthAndRefusedCodesEachGetTheirMessageAndTheGateStaysClosed() {
        CheckInviteActivity a = start(CheckInviteActivity.class, new Intent());
        EditText code = a.findViewById(R.id.code);

        a.findViewById(R.id.ok).performClick();
        assertEquals("请输入邀请码", latestToast());

        code.setText("123");
        a.findViewById(R.id.ok).performClick();
        assertEquals("请输入正确邀请码", latestToast());
        // A three-character code is rejected locally: no dialog of any kind has been shown, so no
        // request was made.
        assertTrue("a wrong length is refused without asking the server", ShadowDialog.getShownDialogs().isEmpty());

        // Clearing the toasts keeps latestToast() null until the server's answer arrives;
        // otherwise the wait below would pass at once on the earlier toast.
        ShadowToast.reset();
        code.setText("1234");
        a.findViewById(R.id.ok).performClick();
        // Four characters pass the local check, so the request starts behind a progress dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> latestToast() != null && !ShadowDialog.getLatestDialog().isShowing()); // answered, progress closed
        assertEquals("请输入正确邀请码", latestToast());

        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("", a.getSharedPreferences("invite_prefrence", Context.MODE_PRIVATE).getString("invitecode", ""));
    }
}
