/*
 * Binds a list of team member records to list rows, filling the avatar, name, shirt number,
 * position, height, age and a role badge for each row. The viewing user's role is fixed at
 * construction. That role and each member's own role pick one of three view types. A row view is
 * reused when offered, with its child views cached in a Holder stored as the view's tag.
 * setEntities swaps the backing list that getCount and getView read.
 */
package com.lanrovo.soccer.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.model.Player.DetailsEntity.ResultsEntity;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.lanrovo.soccer.util.RoleUtil;

import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {
	private Context context;
	private List<ResultsEntity> entities;
	private LayoutInflater inflater;
	//当前用户的role值，用于决定列表项的视图类型
	private int role;
	
	public TeamMemberAdapter(Context context,List<ResultsEntity> entities,int role) {
		this.context=context;
		this.entities=entities;
		this.inflater=LayoutInflater.from(this.context);
		this.role=role;
	}

	public List<ResultsEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<ResultsEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// The count comes from the same list that getView and getItemViewType index, so a position
		// is only valid while that list is unchanged.
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be at least one more than the largest value getItemViewType returns (2), because
		// the list sizes its recycling pools from this count.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (role==RoleUtil.ADMINROLE||role==RoleUtil.CREATORROLE) {
			if (entities.get(position).getRole()==RoleUtil.CREATORROLE) {
				return 0;
			}else if (entities.get(position).getRole()==RoleUtil.ADMINROLE) {
				if (role==RoleUtil.CREATORROLE) {
					return 0;
				}else {
					return 1;
				}
			}else {
				return 1;
			}
		}else {
			return 2;
		}
	}

	/**
	 * Caches child view lookups so findViewById runs only when a row is first inflated, not on
	 * every bind.
	 */
	class Holder{
		CircleImageView imageView;
		TextView name;
		TextView position;
		TextView age;
		TextView height;
		TextView number;
		
		ImageView mIvLogo;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView==null) {
			// Passing parent with attachToRoot false lets the layout use the parent's layout
			// params while the list itself adds the row.
			convertView=inflater.inflate(R.layout.activity_player_list_item, parent, false);
			holder=new Holder();

			holder.imageView=(CircleImageView) convertView.findViewById(R.id.icon);
			holder.name=(TextView) convertView.findViewById(R.id.player_name);
			holder.position=(TextView) convertView.findViewById(R.id.position);
			holder.age=(TextView) convertView.findViewById(R.id.age);
			holder.height=(TextView) convertView.findViewById(R.id.height);
			holder.number=(TextView) convertView.findViewById(R.id.number);

			holder.mIvLogo = (ImageView) convertView.findViewById(R.id.logo);

			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		ResultsEntity entity=entities.get(position);

		// The default avatar drawable stands in when the avatar cannot be shown.
		ImageLoaderHelper.displayImage(entity.getAvatar(), holder.imageView, R.drawable.default_avatar_m_2);

		// A null or empty name shows the fixed placeholder text instead of a blank.
		holder.name.setText((entity.getName()==null||entity.getName().isEmpty())?"匿名":entity.getName());		
		
		if (entity.getNumber()==null||entity.getNumber().isEmpty()) {
			holder.number.setText("未知");
		}else {
			holder.number.setText(entity.getNumber());
		}

		if (entity.getPosition()==null||entity.getPosition().isEmpty()) {
			holder.position.setText("未知");
		}else {
			holder.position.setText(entity.getPosition());
		}

		// A missing height becomes "0", so the text reads "0CM"; a height of "175" reads "175CM".
		holder.height.setText((entity.getHeight()==null||entity.getHeight().isEmpty()?"0":entity.getHeight())+"CM");
		holder.age.setText(entity.getAge()==null||entity.getAge().isEmpty()?"0":entity.getAge());

		// Only admins and creators show a badge. The default branch must hide it, or a recycled row
		// would keep an earlier badge. INVISIBLE keeps its layout space.
		switch (entity.getRole()) {
		case RoleUtil.ADMINROLE:
			holder.mIvLogo.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage("drawable://" + R.drawable.icon_admin, holder.mIvLogo);
			break;
		case RoleUtil.CREATORROLE:
			holder.mIvLogo.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage("drawable://" + R.drawable.icon_creator, holder.mIvLogo);
			break;
		default:
			holder.mIvLogo.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}

}
