/*
 * Robolectric tests of the find tab in MainActivity: its three nearby blocks and its chat hall
 * block. Each test first calls findTab to switch tabs and confirm the fragment is up, then taps a
 * block. The test then checks the outcome either through the activity that was started or through
 * the conversation that RongIM last started. The two chat hall tests differ only in whether a user
 * is logged in first.
 */
package com.lanrovo.soccer.places;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.fragment.FindFragment;
import com.lanrovo.soccer.player.NearPlayerActivity;
import com.lanrovo.soccer.team.NearByPlaygroundActivity;
import com.lanrovo.soccer.team.NearTeamActivity;
import com.lanrovo.soccer.user.LoginActivity;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class FindTabTest extends PlacesTest {

    /**
     * Starts MainActivity, taps the find tab and returns the activity only once a FindFragment is
     * attached with the title "发现". Any test that needs the tab shown uses this.
     */
    static MainActivity findTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.find).performClick();
        // Gives the tab switch time to take effect before the fragment manager is read.
        idle(100);
        // Scans every attached fragment, because the fragment manager's list can also hold the
        // other tabs' fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                assertEquals("发现", ((TextView) f.getView().findViewById(R.id.title)).getText().toString());
                return main;
            }
        }
        // Reached only when no FindFragment is attached, so a tab that failed to switch fails here
        // rather than at a later click.
        throw new AssertionError("the find tab is not shown");
    }

    @Test
    public void blocksOpenTheNearbyScreens() {
        MainActivity main = findTab();
        // The two arrays are paired by index: block i must start screen i, so their order has to
        // match.
        int[] blocks = {R.id.near_people_block, R.id.near_team_block, R.id.near_playground_block};
        Class<?>[] screens = {NearPlayerActivity.class, NearTeamActivity.class, NearByPlaygroundActivity.class};
        for (int i = 0; i < blocks.length; i++) {
            main.findViewById(blocks[i]).performClick();
            started(main, screens[i]);
        }
    }

    @Test
    public void chatHallOpensThePublicRoomOfTheLogin() {
        // Logs in first so the chat hall opens the room directly and no login dialog appears.
        login("13600000001", "pw");
        MainActivity main = findTab();
        main.findViewById(R.id.chatroom_block).performClick();
        // Polls until the last started conversation is a chat room. The click may start it
        // asynchronously, and an earlier private conversation must not satisfy the wait.
        waitFor(() -> {
            Conversation c = RongIM.getInstance().getLastStartedConversation();
            return c != null && c.getConversationType() == Conversation.ConversationType.CHATROOM;
        });
        Conversation c = RongIM.getInstance().getLastStartedConversation();
        assertEquals("public-hall", c.getTargetId());
        assertEquals("聊天大厅", c.getConversationTitle());
    }

    @Test
    public void chatHallLoggedOutAsksToLogIn() {
        // No login here, so the same tap is expected to raise a dialog instead of a conversation.
        MainActivity main = findTab();
        main.findViewById(R.id.chatroom_block).performClick();
        waitFor(() -> dialog(main) != null);
        // Confirming the dialog must lead to LoginActivity.
        confirm(main);
        started(main, LoginActivity.class);
    }
}
