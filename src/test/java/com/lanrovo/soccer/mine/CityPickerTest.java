package com.lanrovo.soccer.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.city.CitySelectorActivity;
import com.lanrovo.soccer.city.adapter.CityAdapter;
import com.lanrovo.soccer.model.City;

import org.junit.Test;

public class CityPickerTest extends MineBase {

    /** Touches the letter bar of the letter view on this letter. */
    static void touchLetter(ViewGroup letterView, String letter) {
        ViewGroup bar = (ViewGroup) letterView.getChildAt(letterView.getChildCount() - 1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (!letter.equals(((TextView) v).getText().toString())) continue;
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(down);
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0));
            idle(100);
        }
    }

    @Test
    public void citiesSortedByPinyinUnderLettersBarJumpsTapReturns() {
        CitySelectorActivity a = start(CitySelectorActivity.class, new Intent());
        assertEquals("选择城市", text(a, R.id.title));
        ListView lv = list(a.findViewById(R.id.list_view));
        waitFor(() -> rows(lv) == 40);
        idle(100);
        CityAdapter cities = (CityAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        String previous = "";
        for (int i = 0; i < cities.getCount(); i++) {
            String letter = ((City.DetailsEntity) cities.getItem(i)).getFirstLetter();
            assertTrue(letter, letter.matches("[A-Z]") && previous.compareTo(letter) <= 0);
            View catalog = cities.getView(i, null, lv).findViewById(R.id.catalog);
            assertEquals(!letter.equals(previous) ? View.VISIBLE : View.GONE, catalog.getVisibility());
            if (!letter.equals(previous)) assertEquals(letter, ((TextView) catalog).getText().toString());
            previous = letter;
        }
        assertEquals("北京", ((City.DetailsEntity) cities.getItem(0)).getName());
        int s = cities.getPositionForSection('S');
        assertEquals("S", ((City.DetailsEntity) cities.getItem(s)).getFirstLetter());
        assertTrue(s > 0 && !"S".equals(((City.DetailsEntity) cities.getItem(s - 1)).getFirstLetter()));
        assertEquals(-1, cities.getPositionForSection('E'));

        touchLetter((ViewGroup) a.findViewById(R.id.letter_view), "S");
        assertEquals(s + lv.getHeaderViewsCount(), lv.getFirstVisiblePosition());
        touchLetter((ViewGroup) a.findViewById(R.id.letter_view), "E");
        assertEquals(s + lv.getHeaderViewsCount(), lv.getFirstVisiblePosition());

        lv.performItemClick(null, s + 1, s + 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(((City.DetailsEntity) cities.getItem(s)).getName(), shadowOf(a).getResultIntent().getStringExtra("city"));
    }
}
