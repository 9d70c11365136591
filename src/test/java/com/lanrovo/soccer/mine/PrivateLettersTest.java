/*
 * Tests the private-letter list built from the chat SDK's conversations. It covers order, names
 * and avatars fetched from the server, the unread count, summaries, tapping into a chat, and the
 * empty case. Each test logs in, connects the chat client as that user through chatAs, injects
 * incoming messages, then opens PersonalLetterActivity.
 */
package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.imageupload.GetPlayerInfoService;
import com.lanrovo.soccer.user.PersonalLetterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class PrivateLettersTest extends MineBase {

    static void chatAs(JSONObject me) {
        RongIM.connect(me.getString("im_uid"), null);
        idle(20);
    }

    @Test
    public void newestFirstWithNamesFromTheServerTapOpensTheChat() throws Exception {
        JSONObject me = login("13700000030", "pw");
        JSONObject a = register("13700000031", "pw"), b = register("13700000032", "pw");
        setName(a, "阿强");
        setName(b, "阿珍");
        String avatar = DOMAIN + "/static/cover/1.png";
        api(b.getString("token"), "PUT", "/player/" + b.getIntValue("id") + "/", "{\"avatar\":\"" + avatar + "\"}");
        chatAs(me);
        RongIM.getInstance().receiveTextMessage(a.getString("id"), "早上好");
        // The short pause gives the two partners' messages different times, so the newest-first
        // order is fixed and b's conversation must come first.
        Thread.sleep(5);
        RongIM.getInstance().receiveTextMessage(b.getString("id"), "踢球吗");
        RongIM.getInstance().receiveTextMessage(b.getString("id"), "今晚八点");

        PersonalLetterActivity p = start(PersonalLetterActivity.class, new Intent());
        assertEquals("我的私信", text(p, R.id.title));
        ListView lv = list(p.findViewById(R.id.list_view));
        // Adapter positions 1 and 2 hold the two conversations; a row's texts are the unread
        // count, time, name and summary, in that order.
        assertEquals(2, rows(lv));
        // Until the server's player data arrives, a partner shows the placeholder name.
        assertEquals("匿名", texts(lv.getAdapter().getView(1, null, lv)).get(2));
        // Robolectric only records started services, so each GetPlayerInfoService request is run
        // here by hand; its answer fills in the names.
        for (Intent s; (s = shadowOf(p).getNextStartedService()) != null; ) {
            assertEquals(GetPlayerInfoService.class.getName(), s.getComponent().getClassName());
            assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(GetPlayerInfoService.class, s).create().get().onStartCommand(s, 0, 1));
        }
        waitFor(() -> !texts(lv).contains("匿名"));
        List<String> newest = texts(lv.getAdapter().getView(1, null, lv));
        assertEquals("阿珍", newest.get(2));
        assertEquals("今晚八点", newest.get(3));
        // b sent two messages, so its unread count is 2 and the badge is visible.
        assertEquals("2", newest.get(0));
        assertFalse(newest.get(1).isEmpty());
        assertEquals("阿强", texts(lv.getAdapter().getView(2, null, lv)).get(2));
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.new_msg_number).getVisibility());
        // the row shows the partner's avatar from the server
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar + "_")));

        // Tapping position 1 opens the chat with b, titled with b's name.
        lv.performItemClick(null, 1, 1);
        Conversation c = RongIM.getInstance().getLastStartedConversation();
        assertEquals(b.getString("id"), c.getTargetId());
        assertEquals("阿珍", c.getConversationTitle());
    }

    @Test
    public void aMessageOfAnotherKindShowsNoSummary() {
        JSONObject me = login("13700000034", "pw");
        JSONObject a = register("13700000035", "pw");
        chatAs(me);
        // a file message, say: a kind that the list has no label for
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, a.getString("id"), new MessageContent() { });
        PersonalLetterActivity p = start(PersonalLetterActivity.class, new Intent());
        ListView lv = list(p.findViewById(R.id.list_view));
        assertEquals(1, rows(lv));
        assertEquals("", texts(lv.getAdapter().getView(1, null, lv)).get(3));
    }

    @Test
    public void noConversationSaysSoAndARefreshEnds() throws Exception {
        chatAs(login("13700000033", "pw"));
        PersonalLetterActivity p = start(PersonalLetterActivity.class, new Intent());
        assertEquals("没有私信信息", latestToast());
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) p.findViewById(R.id.list_view);
        // PullToRefresh's setRefreshing(false) enters the refreshing state without scrolling. The
        // pull and idle must then end it even though there is still nothing to show.
        ptr.setRefreshing(false);
        pull(ptr, false);
        idle(50);
        assertFalse(ptr.isRefreshing());
    }
}
