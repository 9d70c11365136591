/*
 * Tests for PlaygroundDetailActivity, opened by a seeded playground id in the "pgid" extra. The
 * test checks the shown fields and the map, phone and cover actions. A playground with an empty
 * phone must show "未知", and tapping it must place no call.
 */
package com.lanrovo.soccer.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.map.ShowMapActivity;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.team.PlaygroundDetailActivity;

import org.junit.Test;

public class PlaygroundDetailTest extends PlacesTest {

    /**
     * The name fills in only after the detail loads, so callers get a populated screen.
     */
    static PlaygroundDetailActivity open(int id) {
        PlaygroundDetailActivity a = start(PlaygroundDetailActivity.class, new Intent().putExtra("pgid", id));
        waitFor(() -> !text(a, R.id.name).isEmpty());
        return a;
    }

    @Test
    public void detailShowsTheFieldsAndOpensMapCallAndCover() {
        PlaygroundDetailActivity a = open(1);
        assertEquals("球场详情", text(a, R.id.title));
        assertEquals("深圳市南山区南山大道3001号", text(a, R.id.address));
        assertEquals("300元/场", text(a, R.id.price));
        assertEquals("0755-26661234", text(a, R.id.phone));
        assertEquals("十一人制天然草球场，夜间有灯光。", text(a, R.id.desc));

        a.findViewById(R.id.address).performClick();
        ShowMapActivity map = follow(a, ShowMapActivity.class);
        assertEquals("南山体育中心足球场", text(map, R.id.name));
        // The map shows the coordinates with six decimals, separated by a comma and a space.
        assertEquals("22.532900, 113.930500", text(map, R.id.location));

        a.findViewById(R.id.phone).performClick();
        // Reads and consumes the call intent, so it is not left for the cover check below.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-26661234", call.getDataString());

        a.findViewById(R.id.img).performClick();
        // Only peeks, so that follow can still take this intent and start the photo viewer.
        Intent photo = shadowOf(a).peekNextStartedActivity();
        assertEquals(DOMAIN + "/static/cover/1.png", photo.getStringExtra("url"));
        follow(a, PhotoViewActivity.class);
    }

    @Test
    public void emptyPhoneShowsUnknownAndPlacesNoCall() {
        PlaygroundDetailActivity a = open(3);
        assertEquals("未知", text(a, R.id.phone));
        a.findViewById(R.id.phone).performClick();
        assertEquals("未知电话号码", latestToast());
        // No intent of any kind may be started for the empty phone.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
