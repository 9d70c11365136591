/*
 * Drives the two post editors from MainActivity's board tab and from FootMarkActivity. A long
 * press on the action button opens the text editor, while a plain tap opens a choice whose item 1
 * leads to the multi-image selector and item 0 to the camera, before the picture editor. Sending
 * finishes the editor and starts ImageUpLoaderService. The test hands the editor's result back to
 * the board, which shows the post at once with a placeholder time, then runs the service by hand
 * and waits for the row to take the server's time and id. Other tests cover editing with the
 * server down, the nine-picture cap, the empty-post check, the pager's delete and the leave
 * dialog.
 */
package com.lanrovo.soccer.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.footmark.FootMarkActivity;
import com.lanrovo.soccer.footmark.FootMarkAddTextActivity;
import com.lanrovo.soccer.footmark.FootMarkAddWithPictureActivity;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.imageupload.ImageUpLoaderService;
import com.lanrovo.soccer.photo.PhotoViewPagerActvity;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Posting on the board: text, pictures, and the editors' rules. */
public class BoardPostTest extends BoardTestBase {

    @Test
    public void textPostShowsAtOnceStaysOnTopAndThenGetsItsIdTimeAndDelete() throws Exception {
        String token = login("13900000011", "secret11").getString("token");
        // A team is created on the server so the editor's spinner has an entry to pick; its id is
        // expected later in the saved record's team_id.
        int team = api(token, "POST", "/team/", "name=蓝队&home_ground=1").getJSONObject("details").getIntValue("id");
        post(token, "older");
        MainActivity main = openBoard();

        board(main).findViewById(R.id.action).performLongClick();
        FootMarkAddTextActivity editor = follow(main, FootMarkAddTextActivity.class);
        Spinner teams = (Spinner) editor.findViewById(R.id.spinner_label);
        // The team spinner stays hidden until the team list has loaded.
        waitFor(() -> teams.getVisibility() == View.VISIBLE);
        TextView send = (TextView) editor.findViewById(R.id.action);
        // Send starts disabled and is enabled as soon as the content has text. The surrounding
        // spaces are trimmed in both the shown text and the saved text.
        assertFalse(send.isEnabled());
        ((EditText) editor.findViewById(R.id.content)).setText("  hello board ");
        assertTrue(send.isEnabled());
        // Selection 1 is the created team, as the later team_id check confirms.
        teams.setSelection(1);
        send.performClick();
        assertTrue(editor.isFinishing());
        // The upload intent is taken but not run yet, so the row shown after returnResult exists
        // only in the adapter.
        Intent upload = shadowOf(editor).getNextStartedService();
        returnResult(main, editor);

        View top = row(main, 0);
        assertEquals("hello board", text(top, R.id.expandable_text));
        assertEquals("现在", text(top, R.id.time));
        // A local post has no server id yet, so it shows the placeholder time and no delete
        // button.
        assertEquals(View.GONE, top.findViewById(R.id.delete).getVisibility());

        // a refresh before the server has the post keeps it on top of the fresh first page
        FootMarkAdapter before = adapter(main);
        // The refresh builds a new adapter from the server's first page, which holds only "older".
        // The local post is put back on top, so there are two rows with "hello board" first.
        pull(list(main), false);
        waitFor(() -> adapter(main) != before);
        assertEquals(2, adapter(main).getCount());
        assertEquals("hello board", adapter(main).getEntities().get(0).getText());

        // Running the service with start id 1 sends the post. The wait ends when row 0's create
        // value is no longer the placeholder.
        Robolectric.buildService(ImageUpLoaderService.class, upload).create().startCommand(0, 1);
        waitFor(() -> !"现在".equals(adapter(main).getEntities().get(0).getCreate()));
        JSONObject saved = api(token, "GET", "/record/", null).getJSONObject("details").getJSONArray("results").getJSONObject(0);
        assertEquals("hello board", saved.getString("text"));
        // The server returns team_id as a string, so the int id is compared as text.
        assertEquals("" + team, saved.getString("team_id"));
        top = row(main, 0);
        assertEquals(saved.getString("create"), text(top, R.id.time));
        // Row 0 now carries the server's id and create time, and with an id its delete button
        // shows.
        assertEquals(saved.getString("id"), adapter(main).getEntities().get(0).getId());
        assertEquals(View.VISIBLE, top.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void picturePostIsCompressedEditedUploadedAndPosted() throws Exception {
        String token = login("13900000012", "secret12").getString("token");
        MainActivity main = openBoard();
        // Both pictures go through compression; the test checks only that each compressed copy
        // exists and is not empty, not its size.
        String a = picture("a.png", 3000, 2000).getAbsolutePath(), b = picture("b.png", 400, 300).getAbsolutePath();

        board(main).findViewById(R.id.action).performClick();
        // Item 1 of the choice starts MultiImageSelectorActivity for a result, allowing 9 because
        // nothing is picked yet.
        pickInDialog(1);
        Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(9, selector.getIntExtra("max_select_count", 0));
        shadowOf(main).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(a, b))));
        FootMarkAddWithPictureActivity editor = follow(main, FootMarkAddWithPictureActivity.class);
        ArrayList<String> compressed = editor.getIntent().getStringArrayListExtra("imagepath");
        assertEquals(2, compressed.size());
        for (String p : compressed) {
            assertTrue(p, p.startsWith("file://") && p.contains("compress_") && new File(p.substring(7)).length() > 0);
        }
        GridView grid = (GridView) editor.findViewById(R.id.grid);
        // The grid holds the two pictures plus one add cell, hence three.
        assertEquals(3, grid.getAdapter().getCount());

        // the first picture is viewed and deleted in the pager
        String second = compressed.get(1);
        grid.performItemClick(null, 0, 0);
        PhotoViewPagerActvity pager = follow(editor, PhotoViewPagerActvity.class);
        pager.findViewById(R.id.delete).performClick();
        // Deleting the first picture leaves one, so the index reads 1 of 1.
        assertEquals("1/1", text(pager, R.id.index));
        pager.onBackPressed();
        // Going back from the pager returns the remaining list. The grid drops to one picture plus
        // the add cell, and the former second picture is now item 0.
        returnResult(editor, pager);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(second, grid.getAdapter().getItem(0));

        // one more from the camera through the add cell
        camera();
        // Position 1 is now the add cell, and item 0 of the choice takes the camera path, which
        // returns a 200x200 photo. The grid is back to two pictures plus the add cell.
        grid.performItemClick(null, 1, 1);
        pickInDialog(0);
        takePhoto(editor, picture("c.png", 200, 200));
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) editor.findViewById(R.id.content)).setText("two pictures");
        editor.findViewById(R.id.action).performClick();
        Intent upload = shadowOf(editor).getNextStartedService();
        returnResult(main, editor);
        View top = row(main, 0);
        assertEquals("two pictures", text(top, R.id.expandable_text));
        // The board row shows both local pictures in its grid before anything is uploaded.
        assertEquals(2, ((GridView) top.findViewById(R.id.image_grid)).getAdapter().getCount());

        Robolectric.buildService(ImageUpLoaderService.class, upload).create().startCommand(0, 1);
        // The wait is longer, 10000 ms, because the pictures are uploaded before the post is
        // saved.
        waitFor(() -> !"现在".equals(adapter(main).getEntities().get(0).getCreate()), 10000);
        JSONArray pictures = api(token, "GET", "/record/", null).getJSONObject("details").getJSONArray("results")
                .getJSONObject(0).getJSONArray("pictures");
        assertEquals(2, pictures.size());
        for (Object url : pictures) {
            // Each saved picture URL points under DOMAIN and downloads as a body that is not
            // empty.
            assertTrue(url.toString(), url.toString().startsWith(DOMAIN + "/"));
            try (InputStream in = new URL(url.toString()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    @Test
    public void postWrittenWhileTheServerFailsShowsAndIsSentWithThePicturesThatUpload() throws Exception {
        String token = login("13900000016", "secret16").getString("token");
        // With the server down, loading the board fails with a toast, and the editor's team load
        // fails too.
        serverDown(true);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.board).performClick();
        toast("获取留言板失败");
        board(main).findViewById(R.id.action).performClick();
        pickInDialog(1);
        String kept = picture("kept.png", 20, 20).getAbsolutePath(), gone = picture("gone.png", 20, 20).getAbsolutePath();
        // answer() delivers the selector's result in one step, in place of the manual
        // receiveResult used above.
        answer(main, MultiImageSelectorActivity.class,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(kept, gone))));
        FootMarkAddWithPictureActivity editor = follow(main, FootMarkAddWithPictureActivity.class);
        toast("加载球队失败,请检查网络连接");
        ((EditText) editor.findViewById(R.id.content)).setText("offline");
        editor.findViewById(R.id.action).performClick();
        Intent upload = shadowOf(editor).getNextStartedService();
        // With no teams loaded, the upload intent carries an empty team_id rather than none.
        assertEquals("", upload.getStringExtra("team_id"));
        returnResult(main, editor);
        assertEquals("offline", text(row(main, 0), R.id.expandable_text));

        // one picture is gone before the upload: the post goes with the other
        serverDown(false);
        // The second compressed copy is deleted before the service runs, so the saved record has
        // one picture, not two.
        assertTrue(new File(editor.getIntent().getStringArrayListExtra("imagepath").get(1).substring(7)).delete());
        ImageUpLoaderService service = Robolectric.buildService(ImageUpLoaderService.class, upload).create().get();
        // START_NOT_STICKY means the system does not recreate the service if it is killed before
        // finishing.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(upload, 0, 1));
        waitFor(() -> !"现在".equals(adapter(main).getEntities().get(0).getCreate()), 10000);
        JSONObject saved = api(token, "GET", "/record/", null).getJSONObject("details").getJSONArray("results").getJSONObject(0);
        assertEquals("offline", saved.getString("text"));
        assertEquals(1, saved.getJSONArray("pictures").size());
    }

    @Test
    public void postOnTheBoardScreenAfterAFailedLoadIsShown() {
        login("13900000017", "secret17");
        serverDown(true);
        // After a failed first load, FootMarkActivity still accepts the editor's result and shows
        // the post as row 0.
        FootMarkActivity board = start(FootMarkActivity.class, new Intent());
        toast("获取足迹失败");
        board.findViewById(R.id.action).performLongClick();
        FootMarkAddTextActivity editor = follow(board, FootMarkAddTextActivity.class);
        toast("加载球队失败,请检查网络连接");
        ((EditText) editor.findViewById(R.id.content)).setText("offline");
        editor.findViewById(R.id.action).performClick();
        returnResult(board, editor);
        assertEquals("offline", text(row(board, 0), R.id.expandable_text));
    }

    @Test
    public void editorNeedsTextOrPictureAndTakesAtMostNine() throws Exception {
        login("13900000013", "secret13");
        Intent empty = new Intent().putStringArrayListExtra("imagepath", new ArrayList<String>());
        FootMarkAddWithPictureActivity editor = start(FootMarkAddWithPictureActivity.class, empty);
        // With no text and no picture, Send shows a toast and leaves the editor open.
        editor.findViewById(R.id.action).performClick();
        assertEquals("请添加图片或填写文本", latestToast());
        assertFalse(editor.isFinishing());

        // With eight pictures the add cell sits at position 8, and the selector is allowed 9 - 8 =
        // 1 more.
        ArrayList<String> eight = new ArrayList<>();
        for (int i = 0; i < 8; i++) eight.add("file://" + picture("p" + i + ".png", 20, 20).getAbsolutePath());
        editor = start(FootMarkAddWithPictureActivity.class, new Intent().putStringArrayListExtra("imagepath", eight));
        GridView grid = (GridView) editor.findViewById(R.id.grid);
        grid.performItemClick(null, 8, 8);
        pickInDialog(1);
        Intent selector = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(1, selector.getIntExtra("max_select_count", 0));
        String ninth = picture("p8.png", 20, 20).getAbsolutePath();
        shadowOf(editor).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(ninth))));
        // Nine pictures plus the add cell make ten cells.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // Started activities are cleared so the null check below sees only what the next tap
        // starts.
        shadowOf(editor).clearNextStartedActivities();
        // With nine pictures, the add cell at position 9 gives the limit toast and starts nothing.
        grid.performItemClick(null, 9, 9);
        pickInDialog(1);
        assertEquals("最多只能添加9张图片", latestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void deletingThePagersLastPictureClosesItAndLaysOutCleanly() throws Exception {
        login("13900000015", "secret15");
        ArrayList<String> one = new ArrayList<>(Arrays.asList("file://" + picture("one.png", 20, 20).getAbsolutePath()));
        FootMarkAddWithPictureActivity editor = start(FootMarkAddWithPictureActivity.class,
                new Intent().putStringArrayListExtra("imagepath", one));
        ((GridView) editor.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        PhotoViewPagerActvity pager = follow(editor, PhotoViewPagerActvity.class);
        // Deleting the only picture finishes the pager. Measuring its emptied pages at 200x200
        // afterwards must not throw.
        pager.findViewById(R.id.delete).performClick();
        assertTrue(pager.isFinishing());
        View pages = pager.findViewById(R.id.pager);
        pages.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        returnResult(editor, pager);
        // Back in the editor, only the add cell is left.
        assertEquals(1, ((GridView) editor.findViewById(R.id.grid)).getAdapter().getCount());
    }

    @Test
    public void leavingAnEditorAsksAndCancelKeepsIt() {
        login("13900000014", "secret14");
        FootMarkAddTextActivity text = start(FootMarkAddTextActivity.class, new Intent());
        // The back button asks for confirmation first, and idle(50) lets the cancel's dismissal
        // run before isFinishing is checked.
        text.findViewById(R.id.back).performClick();
        View dialog = shownDialog(text);
        assertNotEquals(null, find(dialog, "确定放弃此次编辑?"));
        find(dialog, "取消").performClick();
        idle(50);
        assertFalse(text.isFinishing());
        // The system back key shows the same dialog, and the other button finishes the editor.
        text.onBackPressed();
        find(shownDialog(text), "确定").performClick();
        assertTrue(text.isFinishing());

        FootMarkAddWithPictureActivity pictures = start(FootMarkAddWithPictureActivity.class,
                new Intent().putStringArrayListExtra("imagepath", new ArrayList<String>()));
        pictures.onBackPressed();
        find(shownDialog(pictures), "取消").performClick();
        idle(50);
        assertFalse(pictures.isFinishing());
        // After cancel, no dialog is left showing on the picture editor.
        assertEquals(null, shownDialog(pictures));
    }
}
