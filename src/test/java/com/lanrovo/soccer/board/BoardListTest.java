/*
 * Checks the board's list end to end. Posts are put on the server through the base helper's record
 * POST, and then either MainActivity's board tab or FootMarkActivity is opened. The tests read and
 * click its FootMarkAdapter rows. They cover page size and order, the collapsing of long text,
 * paging by pulling up and refreshing by pulling down, and delete shown per owner. They also cover
 * a single picture versus a grid, and the web screen that loads a link passed to it.
 */
package com.lanrovo.soccer.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.adweb.ADWebActivity;
import com.lanrovo.soccer.footmark.FootMarkActivity;
import com.lanrovo.soccer.footmark.FootMarkAddTextActivity;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.photo.PhotoViewPagerActvity;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import org.junit.Test;

/** The board's list: showing, paging, refreshing, deleting, viewing pictures; the board as its own screen; the web page. */
public class BoardListTest extends BoardTestBase {

    @Test
    public void boardTabShowsPostsNewestFirstPagesAndRefreshes() throws Exception {
        // Twelve posts are made: eleven short ones and then one of seven lines. Newest first, the
        // first page of ten holds the long post and posts 11 down to 3, which leaves posts 2 and 1
        // for the next page.
        String token = register("13900000001", "secret1").getString("token");
        for (int i = 1; i <= 11; i++) post(token, "post " + i);
        post(token, "1\n2\n3\n4\n5\n6\n7 a long text");
        MainActivity main = openBoard();

        // The first page stops at ten rows even though the server has twelve posts.
        assertEquals(10, adapter(main).getCount());
        View top = row(main, 0);
        assertEquals("1\n2\n3\n4\n5\n6\n7 a long text", text(top, R.id.expandable_text));
        assertEquals("13900000001", text(top, R.id.name));
        assertFalse(text(top, R.id.time).isEmpty());
        assertEquals("post 11", text(row(main, 1), R.id.expandable_text));
        // A post without pictures hides its whole picture block, not just the image views inside
        // it.
        assertEquals(View.GONE, top.findViewById(R.id.image_block).getVisibility());

        // the long text shows collapsed with an expand button; a tap expands it
        ExpandableTextView content = (ExpandableTextView) top.findViewById(R.id.content);
        // The row is measured at an exact 600 px width with unbounded height, so the text view
        // lays out its seven lines before its button and line cap are checked.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        TextView shown = (TextView) top.findViewById(R.id.expandable_text);
        assertEquals(View.VISIBLE, top.findViewById(R.id.expand_collapse).getVisibility());
        // Collapsed, the text is capped at four lines, fewer than the seven it has, which is why
        // the button shows.
        assertEquals(4, shown.getMaxLines());
        top.findViewById(R.id.expand_collapse).performClick();
        View again = row(main, 0); // the state is kept for the position when the row is drawn again
        again.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Expanded, the cap is lifted to Integer.MAX_VALUE, and the redrawn row for position 0
        // keeps that state.
        assertEquals(Integer.MAX_VALUE, ((TextView) again.findViewById(R.id.expandable_text)).getMaxLines());

        // pull(list, true) pulls up for the next page, which adds posts 2 and 1: 10 + 2 = 12 rows,
        // with the oldest post last.
        pull(list(main), true);
        waitFor(() -> adapter(main).getCount() == 12);
        assertEquals("post 1", text(row(main, 11), R.id.expandable_text));
        // A second pull-up finds nothing more, so only the toast appears and the count stays at
        // 12.
        pull(list(main), true);
        toast("已经没有更多了");
        assertEquals(12, adapter(main).getCount());

        post(token, "newest");
        // A pull-down refresh replaces the list with the first page alone, so the new post goes on
        // top and the count falls back to ten, not thirteen.
        pull(list(main), false);
        waitFor(() -> adapter(main).getCount() == 10 && "newest".equals(adapter(main).getEntities().get(0).getText()));
    }

    @Test
    public void ownPostsCanBeDeletedOthersShowNoDelete() {
        // One user posts under the second number, and the board is then opened after logging in as
        // the third, whose post is the newer one and so row 0.
        String other = register("13900000002", "secret2").getString("token");
        post(other, "not mine");
        JSONObject me = login("13900000003", "secret3");
        post(me.getString("token"), "mine");
        MainActivity main = openBoard();

        // The other user's older post is row 1 and has no delete button.
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.delete).getVisibility());
        View mine = row(main, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
        mine.findViewById(R.id.delete).performClick();
        waitFor(() -> adapter(main).getCount() == 1);
        assertEquals("not mine", adapter(main).getEntities().get(0).getText());
        // The server's record list, read with the other user's token, now counts one, so the
        // delete reached the server and not only the adapter.
        assertEquals(1, api(other, "GET", "/record/", null).getJSONObject("details").getIntValue("count"));
    }

    @Test
    public void onePictureOpensFullScreenSeveralOpenThePagerAtTheTappedOne() {
        // "two" is posted with two picture URLs and then "one" with a single URL, so "one" is row
        // 0 and "two" is row 1.
        String token = register("13900000004", "secret4").getString("token");
        post(token, "two", DOMAIN + "/a.jpg", DOMAIN + "/b.jpg");
        post(token, "one", DOMAIN + "/c.jpg");
        MainActivity main = openBoard();

        View one = row(main, 0);
        // A single picture uses the lone image view, and a tap on it starts PhotoViewActivity with
        // that URL in the "url" extra.
        assertEquals(View.VISIBLE, one.findViewById(R.id.image).getVisibility());
        one.findViewById(R.id.image).performClick();
        Intent single = started(main, PhotoViewActivity.class);
        assertEquals(DOMAIN + "/c.jpg", single.getStringExtra("url"));

        // Two pictures go into the grid instead, and tapping the cell at position 1 opens
        // PhotoViewPagerActvity.
        GridView grid = (GridView) row(main, 1).findViewById(R.id.image_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        PhotoViewPagerActvity pager = follow(main, PhotoViewPagerActvity.class);
        // The index reads position plus one over the count, 1 + 1 = 2 of 2. The pager starts on
        // item 1, and its delete button is hidden when it is opened from the board.
        assertEquals("2/2", text(pager, R.id.index));
        assertEquals(View.GONE, pager.findViewById(R.id.delete).getVisibility());
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void footMarkActivityIsTheBoardOnItsOwn() {
        // FootMarkActivity has no MessageBoardFragment, so board() falls back to the decor view,
        // and list() and adapter() read this screen's own list.
        String token = login("13900000005", "secret5").getString("token");
        post(token, "hello");
        FootMarkActivity board = start(FootMarkActivity.class, new Intent());
        assertEquals("足球吧", text(board, R.id.title));
        // The adapter is set only once the first page has loaded, so the test waits for it before
        // reading entities.
        waitFor(() -> list(board).getRefreshableView().getAdapter() != null);
        assertEquals("hello", adapter(board).getEntities().get(0).getText());

        // A long press on the action button opens the text-only editor, just as it does on the
        // tab.
        board.findViewById(R.id.action).performLongClick();
        follow(board, FootMarkAddTextActivity.class);
        board.findViewById(R.id.back).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void adWebActivityShowsTheLinkUnderItsTitle() {
        // ADWebActivity takes the page from the "link" extra and the title from the "text" extra.
        Intent intent = new Intent().putExtra("link", DOMAIN + "/static/about.html").putExtra("text", "关于我们");
        ADWebActivity web = start(ADWebActivity.class, intent);
        assertEquals("关于我们", text(web, R.id.title));
        // The web view sits inside a PullToRefreshWebView. Robolectric's shadow records the last
        // URL loaded, which must be the link exactly as it was passed.
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.web_view)).getRefreshableView();
        assertEquals(DOMAIN + "/static/about.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The back button finishes the activity rather than navigating back in the web view.
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }
}
