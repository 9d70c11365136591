/*
 * Builds FootMarkAdapter directly over four hand-made entities and calls getView, without the
 * server, to check the picture layout and the delete button. The second and third calls reuse the
 * previous row view, so each visibility must be reset rather than left from the last row. The
 * current user id is set to "7", which matches only the first entity.
 */
package com.lanrovo.soccer.board;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.footmark.adapter.FootMarkAdapter;
import com.lanrovo.soccer.model.FootMark;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FootMarkAdapter's rules: no, one or several pictures (also on a recycled row), and whose posts show delete. */
public class FootMarkAdapterTest extends BoardTestBase {

    private static FootMark.DetailsEntity.ResultsEntity entity(String id, String userId, String... pictures) {
        // The entity types are nested inner classes, so each is created through an instance of its
        // enclosing class. The varargs pictures are copied into a mutable list.
        FootMark.DetailsEntity.ResultsEntity e = new FootMark().new DetailsEntity().new ResultsEntity();
        e.setId(id);
        e.setUser_id(userId);
        e.setText("t");
        e.setPictures(new ArrayList<>(Arrays.asList(pictures)));
        return e;
    }

    @Test
    public void picturesShowSingleOrGridAndOnlyOwnPostsShowDelete() {
        // Only the entity with user id "7" should show delete; entities by "8" should not.
        prefs().setString("userid", "7");
        List<FootMark.DetailsEntity.ResultsEntity> rows = new ArrayList<>(Arrays.asList(
                entity("1", "7", "http://x/1.jpg", "http://x/2.jpg", "http://x/3.jpg"),
                entity("2", "8", "http://x/4.jpg"),
                entity("3", "8"),
                entity(null, null, "http://x/5.jpg")));
        FootMarkAdapter adapter = new FootMarkAdapter(RuntimeEnvironment.getApplication(), rows);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        // Three pictures show in the grid with three cells, and the single image view is hidden.
        View grid = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.image_grid).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.image).getVisibility());
        assertEquals(3, ((GridView) grid.findViewById(R.id.image_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.delete).getVisibility());

        // The grid row is recycled for one picture: the single view must show and the grid must be
        // hidden again.
        View single = adapter.getView(1, grid, parent); // the same row view, recycled
        assertEquals(View.VISIBLE, single.findViewById(R.id.image_block).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.image_grid).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.delete).getVisibility());

        View none = adapter.getView(2, single, parent);
        // A row with no pictures hides the whole block, even on a view that last showed one.
        assertEquals(View.GONE, none.findViewById(R.id.image_block).getVisibility());

        // The fourth entity has null id and user id, like a local post not yet saved, so it shows
        // no delete button.
        View local = adapter.getView(3, null, parent); // a post of mine not yet on the server
        assertEquals(View.GONE, local.findViewById(R.id.delete).getVisibility());
    }
}
