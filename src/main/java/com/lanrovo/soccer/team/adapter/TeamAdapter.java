/*
 * Drives a team list in one of two modes chosen by teamType: the user's own teams, grouped as
 * created, administered and joined, or suggested teams, grouped as recommended then nearby.
 * getCount, getItem and getSectionForPosition each recompute the group sizes from the current
 * entity on every call, treating a null group as empty. Because nothing is cached, calling
 * setTeamV2Entity or setTeamType and then notifying the list is enough to change what it shows.
 * getView binds whatever getItem returns according to its runtime type, and a group title appears
 * above a row only where getSectionForPosition reports the start of a non-empty group.
 */
package com.lanrovo.soccer.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.model.TeamV2Entity;
import com.lanrovo.soccer.util.ImageLoaderHelper;

public class TeamAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The two mode values, 1 and 2; any other teamType gives a count of 0 and null items.
     */
    public static final int TYPE_MINE = 0x001;
    public static final int TYPE_SUGGEST = 0x002;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Its details must be non-null, since every size calculation calls getDetails() without a
     * check.
     */
    private TeamV2Entity teamV2Entity;
    /**
     * 1:我的 2:推荐
     */
    private int teamType;

    public TeamAdapter(Context context, TeamV2Entity teamV2Entity, int teamType) {
        this.context = context;
        this.teamV2Entity = teamV2Entity;
        this.teamType = teamType;
        inflater = LayoutInflater.from(this.context);
    }

    public TeamV2Entity getTeamV2Entity() {
        return teamV2Entity;
    }

    /**
     * Group sizes are never cached, so after swapping the entity only notifyDataSetChanged is
     * needed.
     */
    public void setTeamV2Entity(TeamV2Entity teamV2Entity) {
        this.teamV2Entity = teamV2Entity;
    }

    public void setTeamType(int teamType) {
        this.teamType = teamType;
    }


    @Override
    public int getCount() {

        int count = 0;
        // Own teams count three groups, suggested teams two; for example 1 created, 2 administered
        // and 3 joined teams give 6 rows.
        switch (this.teamType) {
            case TYPE_MINE:
                int adminSize = (teamV2Entity.getDetails().getAdmin() == null) ? 0 : teamV2Entity.getDetails().getAdmin().size();
                int playerSize = (teamV2Entity.getDetails().getPlayer() == null) ? 0 : teamV2Entity.getDetails().getPlayer().size();

                int creatorSize = (teamV2Entity.getDetails().getCreator() == null) ? 0 : teamV2Entity.getDetails().getCreator().size();

                count = adminSize + playerSize + creatorSize;
                break;
            case TYPE_SUGGEST:

                int nearBySize = (teamV2Entity.getDetails().getNearby() == null) ? 0 : teamV2Entity.getDetails().getNearby().size();
                int recommendSize = (teamV2Entity.getDetails().getRecommend() == null) ? 0 : teamV2Entity.getDetails().getRecommend().size();

                count = nearBySize + recommendSize;
                break;
        }

        return count;
    }

    /**
     * Maps a position onto the groups in display order by cumulative size. With 1 created, 2
     * administered and 3 joined teams, position 0 is creator[0], 1 to 2 are admin[0] to admin[1],
     * and 3 to 5 are player[0] to player[2]; positions past the total return null.
     */
    @Override
    public Object getItem(int position) {
        TeamV2Entity.DetailsEntity detailsEntity = teamV2Entity.getDetails();

        int adminSize = (teamV2Entity.getDetails().getAdmin() == null) ? 0 : teamV2Entity.getDetails().getAdmin().size();
        int playerSize = (teamV2Entity.getDetails().getPlayer() == null) ? 0 : teamV2Entity.getDetails().getPlayer().size();
        int creatorSize = (teamV2Entity.getDetails().getCreator() == null) ? 0 : teamV2Entity.getDetails().getCreator().size();
        int nearBySize = (teamV2Entity.getDetails().getNearby() == null) ? 0 : teamV2Entity.getDetails().getNearby().size();
        int recommendSize = (teamV2Entity.getDetails().getRecommend() == null) ? 0 : teamV2Entity.getDetails().getRecommend().size();
        Object item = null;
        switch (this.teamType) {
            case TYPE_MINE:
                // Created teams come first even though getCount adds the sizes in another order;
                // only their sum matters there.
                if (position < creatorSize) {
                    item = detailsEntity.getCreator().get(position);
                } else if (position < creatorSize + adminSize) {
                    item = detailsEntity.getAdmin().get(position - creatorSize);
                } else if (position < creatorSize + adminSize + playerSize) {
                    item = detailsEntity.getPlayer().get(position - creatorSize - adminSize);
                }
                break;
            case TYPE_SUGGEST:
                // Recommended teams come before nearby ones; with 2 recommended, position 2 is
                // nearby[0].
                if (position < recommendSize) {
                    item = detailsEntity.getRecommend().get(position);
                } else if (position < recommendSize + nearBySize) {
                    item = detailsEntity.getNearby().get(position - recommendSize);
                }
                break;

            default:
                break;

        }


        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // A new row builds its Holder once; a recycled row fetches the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_team_list_item, parent, false);
            holder = new Holder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The absolute position is passed along so initializeViews can ask whether this row starts
        // a group.
        initializeViews(getItem(position), holder, position);
        return convertView;
    }

    /**
     * Chooses a branch by the item's class; every branch fills logo, name, city, captain name and
     * description in the same way, and they differ only in which group title they show. A null
     * item matches no branch, so only the title's clickable flag is set.
     */
    private void initializeViews(Object object, Holder holder, int index) {
        if (object instanceof TeamV2Entity.DetailsEntity.CreatorEntity) {// 创建的
            TeamV2Entity.DetailsEntity.CreatorEntity creator = (TeamV2Entity.DetailsEntity.CreatorEntity) object;
            ImageLoaderHelper.displayImage(creator.getLogo(), holder.imageView, R.drawable.default_team);
            holder.name.setText(creator.getName());
            holder.city.setText(creator.getCity());
            holder.captain.setText(creator.getCaptain_name());
            // A null or empty description falls back to the team_desc_empty string resource.
            holder.desc.setText((creator.getSelf_desc() == null || creator.getSelf_desc().isEmpty()) ? context.getString(R.string.team_desc_empty)
                    : creator.getSelf_desc());
            // Zero means the row lies inside a group, so the title is hidden; GONE must be set
            // explicitly because a recycled row may still show an old title.
            if (getSectionForPosition(index) == 0) {
                holder.index.setVisibility(View.GONE);
            } else {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(context.getString(R.string.my_team));
            }

        } else if (object instanceof TeamV2Entity.DetailsEntity.AdminEntity) {// 管理的
            TeamV2Entity.DetailsEntity.AdminEntity admin = (TeamV2Entity.DetailsEntity.AdminEntity) object;
            ImageLoaderHelper.displayImage(admin.getLogo(), holder.imageView, R.drawable.default_team);
            holder.name.setText(admin.getName());
            holder.city.setText(admin.getCity());
            holder.captain.setText(admin.getCaptain_name());
            holder.desc.setText((admin.getSelf_desc() == null || admin.getSelf_desc().isEmpty()) ? context.getString(R.string.team_desc_empty)
                    : admin.getSelf_desc());

            if (getSectionForPosition(index) == 0) {
                holder.index.setVisibility(View.GONE);
            } else {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(context.getString(R.string.admin_team));
            }

        } else if (object instanceof TeamV2Entity.DetailsEntity.PlayerEntity) { // 参与的

            TeamV2Entity.DetailsEntity.PlayerEntity player = (TeamV2Entity.DetailsEntity.PlayerEntity) object;
            ImageLoaderHelper.displayImage(player.getLogo(), holder.imageView, R.drawable.default_team);
            holder.name.setText(player.getName());
            holder.city.setText(player.getCity());
            holder.captain.setText(player.getCaptain_name());
            holder.desc.setText((player.getSelf_desc() == null || player.getSelf_desc().isEmpty()) ? context.getString(R.string.team_desc_empty)
                    : player.getSelf_desc());

            if (getSectionForPosition(index) == 0) {
                holder.index.setVisibility(View.GONE);
            } else {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(context.getString(R.string.join_team));
            }

        } else if (object instanceof TeamV2Entity.DetailsEntity.RecommendEntity) { // 推荐

            TeamV2Entity.DetailsEntity.RecommendEntity recommend = (TeamV2Entity.DetailsEntity.RecommendEntity) object;
            ImageLoaderHelper.displayImage(recommend.getLogo(), holder.imageView, R.drawable.default_team);
            holder.name.setText(recommend.getName());
            holder.city.setText(recommend.getCity());
            holder.captain.setText(recommend.getCaptain_name());
            holder.desc.setText((recommend.getSelf_desc() == null || recommend.getSelf_desc().isEmpty()) ? context.getString(R.string.team_desc_empty)
                    : recommend.getSelf_desc());

            if (getSectionForPosition(index) == 0) {
                holder.index.setVisibility(View.GONE);
            } else {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(context.getString(R.string.suggest_team));
            }

        } else if (object instanceof TeamV2Entity.DetailsEntity.NearbyEntity) {

            TeamV2Entity.DetailsEntity.NearbyEntity nearby = (TeamV2Entity.DetailsEntity.NearbyEntity) object;
            ImageLoaderHelper.displayImage(nearby.getLogo(), holder.imageView, R.drawable.default_team);
            holder.name.setText(nearby.getName());
            holder.city.setText(nearby.getCity());
            holder.captain.setText(nearby.getCaptain_name());
            holder.desc.setText((nearby.getSelf_desc() == null || nearby.getSelf_desc().isEmpty()) ? context.getString(R.string.team_desc_empty)
                    : nearby.getSelf_desc());

            if (getSectionForPosition(index) == 0) {
                holder.index.setVisibility(View.GONE);
            } else {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(context.getString(R.string.nearby_team));
            }

        }

        holder.index.setClickable(false);
    }

    /**
     * No section objects are exposed; title placement comes from getSectionForPosition alone.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    /**
     * 获取当前位置的分区index
     * (0: 不是分区开头, 1: 创建的, 2: 管理的, 3: 参与的, 4: 推荐, 5: 附近)
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns nonzero only at the first row of a non-empty group, checking position 0 first
        // and then each cumulative boundary while skipping empty groups. For example, with 0
        // created, 2 administered and 3 joined teams, position 0 gives 2, position 2 gives 3, and
        // every other position gives 0.
        int regionId = 0;
        int adminSize = (teamV2Entity.getDetails().getAdmin() == null) ? 0 : teamV2Entity.getDetails().getAdmin().size();
        int playerSize = (teamV2Entity.getDetails().getPlayer() == null) ? 0 : teamV2Entity.getDetails().getPlayer().size();
        int creatorSize = (teamV2Entity.getDetails().getCreator() == null) ? 0 : teamV2Entity.getDetails().getCreator().size();
        int nearBySize = (teamV2Entity.getDetails().getNearby() == null) ? 0 : teamV2Entity.getDetails().getNearby().size();
        int recommendSize = (teamV2Entity.getDetails().getRecommend() == null) ? 0 : teamV2Entity.getDetails().getRecommend().size();

        switch (this.teamType) {
            case TYPE_MINE:
                // At position 0 the first non-empty group wins; when all three are empty the count
                // is 0 and no row asks.
                if (position == 0) {
                    if (creatorSize != 0) {
                        regionId = 1;
                    } else {
                        if (adminSize != 0) {
                            regionId = 2;
                        } else if (playerSize != 0)
                            regionId = 3;
                    }
                } else if (position == creatorSize) {
                    // Reached when the position equals the created count; if no teams are
                    // administered, the joined group starts here instead.
                    if (adminSize != 0) {
                        regionId = 2;
                    } else {
                        if (playerSize != 0) {
                            regionId = 3;
                        }
                    }
                } else if (position == creatorSize + adminSize) {
                    // The joined group starts after all created and administered rows.
                    if (playerSize != 0) {
                        regionId = 3;
                    }
                }
                break;
            case TYPE_SUGGEST:
                // Recommended teams start at 0 and nearby ones at recommendSize; with 3
                // recommended, position 3 gives 5.
                if (position == 0) {
                    if (recommendSize != 0) {
                        regionId = 4;
                    } else {
                        if (nearBySize != 0) {
                            regionId = 5;
                        }
                    }
                } else if (position == recommendSize) {
                    if (nearBySize != 0) {
                        regionId = 5;
                    }
                }
                break;

            default:
                break;

        }


        return regionId;
    }

    /**
     * Caches the six child views of an inflated team row, each found once by its id in the
     * constructor.
     */
    class Holder {
        CircleImageView imageView;
        TextView name;
        TextView captain;
        TextView city;
        TextView desc;
        TextView index;

        public Holder(View view) {
            imageView = (CircleImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.team_name);
            captain = (TextView) view.findViewById(R.id.captain);
            city = (TextView) view.findViewById(R.id.city);
            desc = (TextView) view.findViewById(R.id.team_desc);
            index = (TextView) view.findViewById(R.id.index);
        }
    }
}
