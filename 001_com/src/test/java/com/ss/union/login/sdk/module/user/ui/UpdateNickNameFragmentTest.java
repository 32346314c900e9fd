/*
 * Drives the nickname dialog end to end under Robolectric. A signed-in player opens it, and an
 * invalid name is refused with a toast. A random name is then fetched, and confirming it must
 * reach both the update callback and the nickname the loopback server stores for the player.
 */
package com.ss.union.login.sdk.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ss.union.game.sdk.R;
import com.ss.union.login.sdk.module.user.callback.UpdateCallback;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.base.flow.FlowConfig;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The nickname page in its dialog: a random name fetched, a bad one refused, the chosen one saved. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNickNameFragmentTest {

    @Test
    public void randomNicknameIsSaved() throws Exception {
        SignedIn.as("open-p", "tok-p");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainDialog dialog = new MainDialog();
        Bundle args = new Bundle();
        // The flow_type argument selects which page MainDialog hosts. show() commits its
        // transaction asynchronously, so the await below polls until the nickname input has been
        // inflated.
        args.putInt("flow_type", FlowConfig.FLOW_NICK_NAME);
        dialog.setArguments(args);
        // A one-element array lets the lambda record that the callback ran, since a lambda can
        // capture only effectively final locals.
        final boolean[] finished = new boolean[1];
        dialog.setParam((UpdateCallback) () -> finished[0] = true);
        dialog.show(activity.getFragmentManager(), "nick");
        assertTrue(Loopback.await(() -> dialog.getDialog() != null
                && dialog.getDialog().findViewById(R.id.lg_input_nick_et) != null));
        View page = dialog.getDialog().getWindow().getDecorView();
        EditText input = page.findViewById(R.id.lg_input_nick_et);
        View confirm = page.findViewById(R.id.lg_nick_name_confirm);
        // Confirm is expected to be disabled before anything has been typed.
        assertFalse(confirm.isEnabled());

        // Typing text is expected to enable confirm. The space and the exclamation mark fail the
        // character check, so the click shows the toast instead of saving.
        input.setText("bad name!");
        confirm.performClick();
        assertEquals("昵称只能由中文、字母和数字组成", ShadowToast.getTextOfLatestToast());

        // Clearing the input first lets the await below detect the random name by a non-empty
        // length.
        input.setText("");
        page.findViewById(R.id.lg_nick_name_random_btn).performClick();
        assertTrue(Loopback.await(() -> input.getText().length() > 0));
        String chosen = input.getText().toString();
        confirm.performClick();
        assertTrue(Loopback.await(() -> finished[0]));
        // The server's record for open-p must equal the displayed name, which shows that confirm
        // sent the random name and not the rejected one.
        assertEquals(chosen, Loopback.server().getNickname("open-p"));
    }
}
