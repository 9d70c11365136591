/*
 * Tests UserInfoActivity, the profile editor: editing every field through its dialogs and child
 * screens, the first fill after registering, input checks, the birth-date wheels, and the city
 * selector with its letter index. Helpers open the editor, make a photo file, pick a photo source,
 * reach the date wheels in the shown dialog, save and wait for finish, and read the player back
 * from the server, where most tests check their result.
 */
package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.city.CitySelectorActivity;
import com.lanrovo.soccer.city.adapter.CityAdapter;
import com.lanrovo.soccer.imageupload.UploadJMessageAvator;
import com.lanrovo.soccer.model.City;
import com.lanrovo.soccer.team.HomeCourtActivity;
import com.lanrovo.soccer.user.SelfDescActivity;
import com.lanrovo.soccer.user.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import antistatic.spinnerwheel.AbstractWheel;
import io.rong.imkit.RongIM;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ProfileTest extends MineBase {

    /**
     * When a name is given, waits until the server's nickname appears, so later edits do not race
     * the load.
     */
    static UserInfoActivity profile(boolean mine, String name) {
        Intent i = new Intent();
        if (mine) i.putExtra("mine", true);
        UserInfoActivity ui = start(UserInfoActivity.class, i);
        if (name != null) waitFor(() -> name.equals(text(ui, R.id.nickname)));
        idle(100);
        return ui;
    }

    static File photo() throws Exception {
        File f = File.createTempFile("avatar", ".png");
        // Copies a drawable from the project sources into a temp file, giving the pickers a real
        // PNG to upload; the path is relative, so the test must run from the module directory.
        Files.copy(new File("src/main/res/drawable/default_avatar_m_2.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /** Taps the avatar and the photo dialog's row (0 camera, 1 gallery). */
    static void photoSource(UserInfoActivity ui, int row) {
        ui.findViewById(R.id.icon).performClick();
        pickInDialog(row);
    }

    static AbstractWheel wheel(UserInfoActivity ui, int id) {
        return (AbstractWheel) dialog(ui).findViewById(id);
    }

    static int yearIndex(int year) {
        // Wheel index 0 is seventy years before the current year and index 70 is the current year,
        // which is the default shown below; 1990 thus lands at 1990 minus that first year.
        return year - (Calendar.getInstance().get(Calendar.YEAR) - 70);
    }

    static void save(UserInfoActivity ui) {
        ui.findViewById(R.id.ok).performClick();
        // Waits up to 15000 ms for the editor to finish after its save requests.
        waitFor(ui::isFinishing, 15000);
    }

    static JSONObject server(JSONObject me) {
        return api(me.getString("token"), "GET", "/player/" + me.getIntValue("id") + "/", null).getJSONObject("details");
    }

    @Test
    public void editFromTheAvatarChangesEveryFieldAndRefreshesTheMineTab() throws Exception {
        JSONObject me = login("13700000010", "pw");
        setName(me, "老王");
        api(me.getString("token"), "PUT", "/player/" + me.getIntValue("id") + "/", "{\"self_desc\":\"爱踢球\"}");
        MainActivity main = MineTabTest.mineTab(start(MainActivity.class, new Intent()));
        main.findViewById(R.id.icon).performClick();
        UserInfoActivity ui = follow(main, UserInfoActivity.class);
        waitFor(() -> "老王".equals(text(ui, R.id.nickname)));
        ((EditText) ui.findViewById(R.id.nickname)).setText("小李");

        ui.findViewById(R.id.born).performClick();
        // The wheels are zero-based: month 2 and day 4 give the third month and the fifth day,
        // hence 1990-3-5.
        wheel(ui, R.id.year).setCurrentItem(yearIndex(1990));
        wheel(ui, R.id.month).setCurrentItem(2);
        wheel(ui, R.id.day).setCurrentItem(4);
        confirm(ui);
        assertEquals("1990-3-5", text(ui, R.id.born));

        ui.findViewById(R.id.city).performClick();
        // The city comes back as the city extra of a result intent, the way CitySelectorActivity
        // returns it in the last test.
        answer(ui, CitySelectorActivity.class, new Intent().putExtra("city", "上海"));

        ui.findViewById(R.id.self_desc).performClick();
        SelfDescActivity desc = follow(ui, SelfDescActivity.class);
        assertEquals("爱踢球", text(desc, R.id.content));
        ((EditText) desc.findViewById(R.id.content)).setText("踢球十年");
        // The action button must finish the description screen, whose result then carries the new
        // text back.
        desc.findViewById(R.id.action).performClick();
        assertTrue(desc.isFinishing());
        returnResult(ui, desc);

        ui.findViewById(R.id.position).performClick();
        waitFor(() -> dialog(ui) != null);
        ListView positions = find(dialog(ui).getWindow().getDecorView(), ListView.class);
        // Position items 0 and 7 are ticked; item 7 later comes back from the server with id 8.
        for (int i : new int[]{0, 7}) find(positions.getAdapter().getView(i, null, positions), CompoundButton.class).setChecked(true);
        confirm(ui);
        assertEquals("门将,前锋", text(ui, R.id.position));

        ui.findViewById(R.id.playground).performClick();
        answer(ui, HomeCourtActivity.class, new Intent().putExtra("id", 1).putExtra("name", "南山体育中心足球场"));

        // Row 1 of the photo dialog is the gallery; the picker's select_result list holds the
        // chosen file.
        photoSource(ui, 1);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo().getAbsolutePath());
        answer(ui, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result", picked));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        save(ui);
        Intent service = shadowOf(ui).getNextStartedService();
        assertEquals(UploadJMessageAvator.class.getName(), service.getComponent().getClassName());
        // The chat-avatar service is run by hand; it must set the chat user's portrait to the
        // local file it was given in its path extra.
        Robolectric.buildService(UploadJMessageAvator.class, service).create().startCommand(0, 1);
        assertEquals(Uri.fromFile(new File(service.getStringExtra("path"))),
                RongIM.getInstance().getUserInfo(me.getString("id")).getPortraitUri());

        JSONObject d = server(me);
        assertEquals("小李", d.getString("name"));
        assertEquals("1990-3-5", d.getString("born"));
        assertEquals("上海", d.getString("city"));
        assertEquals("踢球十年", d.getString("self_desc"));
        // Index 1 of the saved positions is the second ticked item, item 7 of the list.
        assertEquals(8, d.getJSONArray("position").getJSONObject(1).getIntValue("id"));
        assertEquals(1, d.getJSONArray("liked_ground").getJSONObject(0).getIntValue("id"));
        String avatar = d.getString("avatar");
        assertTrue(avatar, avatar.startsWith(DOMAIN + "/"));
        // The server's avatar URL is stored under icon and must also be loaded into the image
        // cache.
        assertEquals(avatar, prefs().getString("icon", ""));
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar + "_")));
    }

    @Test
    public void firstFillAfterRegisterWithACameraPhoto() throws Exception {
        JSONObject me = login("13700000011", "pw");
        UserInfoActivity ui = profile(false, null);
        // Without the mine extra the editor opens as a first fill: choice_block is hidden and the
        // man button is preset.
        assertEquals(View.GONE, ui.findViewById(R.id.choice_block).getVisibility());
        assertTrue(((RadioButton) ui.findViewById(R.id.man)).isChecked());
        ((EditText) ui.findViewById(R.id.nickname)).setText("新人");
        camera();
        photoSource(ui, 0);
        takePhoto(ui, photo());
        save(ui);
        JSONObject d = server(me);
        assertEquals("新人", d.getString("name"));
        assertTrue(d.getBooleanValue("gender"));
        assertTrue(d.getString("avatar").startsWith(DOMAIN + "/"));
    }

    @Test
    public void emptyNicknameAndBadEmailAreRefused() {
        JSONObject me = login("13700000012", "pw");
        setName(me, "老王");
        UserInfoActivity ui = profile(true, "老王");
        ((EditText) ui.findViewById(R.id.nickname)).setText(" ");
        ui.findViewById(R.id.ok).performClick();
        assertEquals("请填写昵称", latestToast());
        ((EditText) ui.findViewById(R.id.nickname)).setText("小李");
        ((EditText) ui.findViewById(R.id.email)).setText("li@");
        ui.findViewById(R.id.ok).performClick();
        assertEquals("请输入正确的邮箱", latestToast());
        idle(300);
        assertFalse(ui.isFinishing());
        // Neither refusal may save: after 300 ms the editor is still open and the server keeps the
        // old name.
        assertEquals("老王", server(me).getString("name"));
    }

    @Test
    public void datePickerDaysFollowYearAndMonth() {
        login("13700000013", "pw");
        UserInfoActivity ui = profile(true, null);
        ui.findViewById(R.id.born).performClick();
        AbstractWheel year = wheel(ui, R.id.year), month = wheel(ui, R.id.month), day = wheel(ui, R.id.day);
        // The wheels open on today: year index 70, and a day index equal to the day of the month
        // minus one.
        assertEquals(70, year.getCurrentItem());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem());
        year.setCurrentItem(yearIndex(2000));
        month.setCurrentItem(0);
        day.setCurrentItem(30);
        // 2000 is a leap year. Day index 30 is the 31st of January, and moving to February leaves
        // 29 days, so the day clamps to index 28, the 29th.
        month.setCurrentItem(1);
        assertEquals(29, day.getViewAdapter().getItemsCount());
        assertEquals(28, day.getCurrentItem());
        // 2001 is not a leap year: February has 28 days, so the day clamps to index 27.
        year.setCurrentItem(yearIndex(2001));
        assertEquals(28, day.getViewAdapter().getItemsCount());
        assertEquals(27, day.getCurrentItem());
        // April has 30 days, so index 27 stays and the date reads 2001-4-28.
        month.setCurrentItem(3);
        assertEquals(30, day.getViewAdapter().getItemsCount());
        confirm(ui);
        assertEquals("2001-4-28", text(ui, R.id.born));
    }

    /** Touches the letter bar of the letter view on this letter. */
    static void touchLetter(ViewGroup letterView, char letter) {
        // The letter bar is the last child of the letter view, and its children are looked up by
        // their index in the string A to Z followed by #.
        ViewGroup bar = (ViewGroup) letterView.getChildAt(letterView.getChildCount() - 1);
        View v = bar.getChildAt("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the letter's vertical centre, at x 1, act as one tap on that
            // letter.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, v.getTop() + v.getHeight() / 2f, 0));
        }
        idle(100);
    }

    @Test
    public void citiesSortedByPinyinUnderLettersBarJumpsTapReturns() {
        CitySelectorActivity a = start(CitySelectorActivity.class, new Intent());
        assertEquals("选择城市", text(a, R.id.title));
        ListView lv = list(a.findViewById(R.id.list_view));
        // 40 city rows are expected, and the list carries a header, so its adapter is a
        // HeaderViewListAdapter around the CityAdapter.
        waitFor(() -> rows(lv) == 40);
        idle(100);
        CityAdapter cities = (CityAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        String previous = "";
        for (int i = 0; i < cities.getCount(); i++) {
            String letter = ((City.DetailsEntity) cities.getItem(i)).getFirstLetter();
            assertTrue(letter, letter.matches("[A-Z]") && previous.compareTo(letter) <= 0);
            String name = ((City.DetailsEntity) cities.getItem(i)).getName();
            // Chongqing and Changsha must sort under C and Xiamen under X; their first characters
            // have more than one reading, and these asserts pin the right one.
            if (name.equals("重庆") || name.equals("长沙") || name.equals("厦门")) assertEquals(name, name.equals("厦门") ? "X" : "C", letter);
            View catalog = cities.getView(i, null, lv).findViewById(R.id.catalog);
            // A row shows the catalog header only when its letter differs from the row before, and
            // that header shows the letter.
            assertEquals(!letter.equals(previous) ? View.VISIBLE : View.GONE, catalog.getVisibility());
            if (!letter.equals(previous)) assertEquals(letter, ((TextView) catalog).getText().toString());
            previous = letter;
        }
        assertEquals("北京", ((City.DetailsEntity) cities.getItem(0)).getName());
        City.DetailsEntity x = new City().new DetailsEntity(), y = new City().new DetailsEntity();
        x.setFirstLetter("#");
        y.setFirstLetter("#");
        assertEquals(0, x.compareTo(y)); // one letter: neither sorts before the other
        int s = cities.getPositionForSection('S');
        assertEquals("S", ((City.DetailsEntity) cities.getItem(s)).getFirstLetter());
        // -1 marks a letter with no city, here E.
        assertEquals(-1, cities.getPositionForSection('E'));

        touchLetter((ViewGroup) a.findViewById(R.id.letter_view), 'S');
        assertEquals(s + lv.getHeaderViewsCount(), lv.getFirstVisiblePosition());
        touchLetter((ViewGroup) a.findViewById(R.id.letter_view), 'E');
        // Touching E, which has no city, leaves the list where the S jump put it.
        assertEquals(s + lv.getHeaderViewsCount(), lv.getFirstVisiblePosition());

        // The list position is s + 1 while the expected city is adapter item s, because list
        // positions count the header row ahead of the wrapped adapter's items.
        lv.performItemClick(null, s + 1, s + 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(((City.DetailsEntity) cities.getItem(s)).getName(), shadowOf(a).getResultIntent().getStringExtra("city"));
    }
}
