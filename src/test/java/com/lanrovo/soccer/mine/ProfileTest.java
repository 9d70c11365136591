package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.activity.MainActivity;
import com.lanrovo.soccer.city.CitySelectorActivity;
import com.lanrovo.soccer.imageupload.UploadJMessageAvator;
import com.lanrovo.soccer.team.HomeCourtActivity;
import com.lanrovo.soccer.user.SelfDescActivity;
import com.lanrovo.soccer.user.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.util.config.PreferenceConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import antistatic.spinnerwheel.AbstractWheel;
import io.rong.imkit.RongIM;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;

public class ProfileTest extends MineBase {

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
        Files.copy(new File("src/main/res/drawable/default_avatar_m_2.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /** Taps the avatar and the photo dialog's row (0 camera, 1 gallery). */
    static void photoSource(UserInfoActivity ui, int row) {
        ui.findViewById(R.id.icon).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, row, row);
    }

    static AbstractWheel wheel(UserInfoActivity ui, int id) {
        return (AbstractWheel) dialog(ui).findViewById(id);
    }

    static int yearIndex(int year) {
        return year - (Calendar.getInstance().get(Calendar.YEAR) - 70);
    }

    static void save(UserInfoActivity ui) {
        ui.findViewById(R.id.ok).performClick();
        waitFor(ui::isFinishing, 15000);
    }

    static JSONObject server(JSONObject me) {
        return api(me.getString("token"), "GET", "/player/" + me.getIntValue("id") + "/", null).getJSONObject("details");
    }

    static CompoundButton check(View v) {
        if (v instanceof CompoundButton) return (CompoundButton) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CompoundButton b = check(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void editFromTheAvatarChangesEveryFieldAndRefreshesTheMineTab() throws Exception {
        JSONObject me = login("13700000010", "pw");
        setName(me, "老王");
        MainActivity main = MineTabTest.mineTab(start(MainActivity.class, new Intent()));
        main.findViewById(R.id.icon).performClick();
        UserInfoActivity ui = start(UserInfoActivity.class, started(main, UserInfoActivity.class));
        waitFor(() -> "老王".equals(text(ui, R.id.nickname)));
        ((EditText) ui.findViewById(R.id.nickname)).setText("小李");

        ui.findViewById(R.id.born).performClick();
        wheel(ui, R.id.year).setCurrentItem(yearIndex(1990));
        wheel(ui, R.id.month).setCurrentItem(2);
        wheel(ui, R.id.day).setCurrentItem(4);
        confirm(ui);
        assertEquals("1990-3-5", text(ui, R.id.born));

        ui.findViewById(R.id.city).performClick();
        answer(ui, CitySelectorActivity.class, new Intent().putExtra("city", "上海"));

        ui.findViewById(R.id.self_desc).performClick();
        Intent request = shadowOf(ui).getNextStartedActivityForResult().intent;
        SelfDescActivity desc = start(SelfDescActivity.class, request);
        ((EditText) desc.findViewById(R.id.content)).setText("踢球十年");
        desc.findViewById(R.id.action).performClick();
        assertTrue(desc.isFinishing());
        shadowOf(ui).receiveResult(request, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());

        ui.findViewById(R.id.position).performClick();
        waitFor(() -> dialog(ui) != null);
        ListView positions = listIn(dialog(ui).getWindow().getDecorView());
        check(positions.getAdapter().getView(0, null, positions)).setChecked(true);
        check(positions.getAdapter().getView(7, null, positions)).setChecked(true);
        confirm(ui);
        assertEquals("门将,前锋", text(ui, R.id.position));

        ui.findViewById(R.id.playground).performClick();
        answer(ui, HomeCourtActivity.class, new Intent().putExtra("id", 1).putExtra("name", "南山体育中心足球场"));

        photoSource(ui, 1);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo().getAbsolutePath());
        answer(ui, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result", picked));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        save(ui);
        Intent service = shadowOf(ui).getNextStartedService();
        assertEquals(UploadJMessageAvator.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UploadJMessageAvator.class, service).create().startCommand(0, 1);
        assertEquals(Uri.fromFile(new File(service.getStringExtra("path"))),
                RongIM.getInstance().getUserInfo(me.getString("id")).getPortraitUri());

        JSONObject d = server(me);
        assertEquals("小李", d.getString("name"));
        assertEquals("1990-3-5", d.getString("born"));
        assertEquals("上海", d.getString("city"));
        assertEquals("踢球十年", d.getString("self_desc"));
        assertEquals(1, d.getJSONArray("position").getJSONObject(0).getIntValue("id"));
        assertEquals(8, d.getJSONArray("position").getJSONObject(1).getIntValue("id"));
        assertEquals(1, d.getJSONArray("liked_ground").getJSONObject(0).getIntValue("id"));
        String avatar = d.getString("avatar");
        assertTrue(avatar, avatar.startsWith(DOMAIN + "/"));
        assertEquals(avatar, PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication()).getString("icon", ""));
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar + "_")));
    }

    @Test
    public void firstFillAfterRegisterWithACameraPhoto() throws Exception {
        JSONObject me = login("13700000011", "pw");
        UserInfoActivity ui = profile(false, null);
        assertEquals(View.GONE, ui.findViewById(R.id.choice_block).getVisibility());
        assertTrue(((RadioButton) ui.findViewById(R.id.man)).isChecked());
        ((EditText) ui.findViewById(R.id.nickname)).setText("新人");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        photoSource(ui, 0);
        Intent camera = shadowOf(ui).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo().toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, null);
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
        assertEquals("老王", server(me).getString("name"));
    }

    @Test
    public void datePickerDaysFollowYearAndMonth() {
        login("13700000013", "pw");
        UserInfoActivity ui = profile(true, null);
        ui.findViewById(R.id.born).performClick();
        AbstractWheel year = wheel(ui, R.id.year), month = wheel(ui, R.id.month), day = wheel(ui, R.id.day);
        Calendar now = Calendar.getInstance();
        assertEquals(71, year.getViewAdapter().getItemsCount());
        assertEquals(70, year.getCurrentItem());
        assertEquals(now.get(Calendar.MONTH), month.getCurrentItem());
        assertEquals(now.get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem());
        year.setCurrentItem(yearIndex(2000));
        month.setCurrentItem(0);
        day.setCurrentItem(30);
        month.setCurrentItem(1);
        assertEquals(29, day.getViewAdapter().getItemsCount());
        assertEquals(28, day.getCurrentItem());
        year.setCurrentItem(yearIndex(2001));
        assertEquals(28, day.getViewAdapter().getItemsCount());
        assertEquals(27, day.getCurrentItem());
        month.setCurrentItem(3);
        assertEquals(30, day.getViewAdapter().getItemsCount());
        confirm(ui);
        assertEquals("2001-4-28", text(ui, R.id.born));
    }
}
