/*
 * Feeds the team detail's player grid from a list of player entities that is fixed at
 * construction. Each cell is inflated once and its avatar and name views are cached in a
 * ViewHolder stored as the view's tag. Every bind reloads the avatar and sets the name, showing
 * "匿名" when the name is missing.
 */
package com.lanrovo.soccer.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.model.TeamDetailWithPlayer;
import com.lanrovo.soccer.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player grid of the team detail: one cell per player with avatar and name.
 */
public class TeamPlayerAdapter extends BaseAdapter {

    private Context context;
    private List<TeamDetailWithPlayer.DetailsEntity.PlayersEntity> playersEntities;
    private LayoutInflater inflater;

    public TeamPlayerAdapter(Context context, List<TeamDetailWithPlayer.DetailsEntity.PlayersEntity> playersEntities) {
        this.context = context;
        // A team answer without players shows an empty grid.
        this.playersEntities = playersEntities == null ? new ArrayList<TeamDetailWithPlayer.DetailsEntity.PlayersEntity>() : playersEntities;
        // The inflater is created once from the context and reused for every cell.
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show up after
     * notifyDataSetChanged.
     */
    public List<TeamDetailWithPlayer.DetailsEntity.PlayersEntity> getPlayersEntities() {
        return playersEntities;
    }

    @Override
    public int getCount() {
        return playersEntities.size();
    }

    @Override
    public TeamDetailWithPlayer.DetailsEntity.PlayersEntity getItem(int position) {
        return playersEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled cell is given; recycled cells reuse the holder
        // saved in their tag.
        if (null == convertView) {
            // Passing false lets the grid attach the cell itself while the parent's layout params
            // still apply.
            convertView = inflater.inflate(R.layout.team_player_grid_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        TeamDetailWithPlayer.DetailsEntity.PlayersEntity entity = getItem(position);
        // The avatar is loaded on every bind, because a recycled cell may still show the previous
        // player's image; the default avatar is the placeholder.
        ImageLoaderHelper.displayImage(entity.getAvatar(), holder.icon, R.drawable.default_avatar_m_2);
        // A null or empty name shows "匿名" instead of a blank cell.
        holder.name.setText((entity.getName() == null || entity.getName().isEmpty()) ? "匿名" : entity.getName());
        return convertView;
    }

    /**
     * Caches the cell's two views so getView does not repeat findViewById.
     */
    protected class ViewHolder {
        private CircleImageView icon;   //球员头像
        private TextView name;          //球员名字
    }
}
