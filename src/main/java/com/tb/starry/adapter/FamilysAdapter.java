/*
 * Binds family members to list rows inflated from item_family, and reuses recycled rows through a
 * ViewHolder kept in the row's tag. setData swaps the whole list and asks the list to redraw. Each
 * bind fills face, relationship and mobile from the member, shows the admin mark only for role
 * "2", and reapplies the current skin colours and background.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Member;
import com.tb.starry.skin.Skin;
import com.tb.starry.utils.ImageLoaderTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝家庭成员列表：头像、亲属关系、手机号，管理员（role为"2"）带标记
 */
public class FamilysAdapter extends BaseAdapter {

	Context context;
	/**
	 * Starts empty so the list can draw before setData is first called.
	 */
	List<Member> members = new ArrayList<Member>();

	public FamilysAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference and must not be null, since getCount reads its size.
	 */
	public void setData(List<Member> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow a member across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its views in the tag; only a new row is inflated and
		// searched for its children.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_family, parent, false);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			holder.tv_relationship = (TextView) convertView.findViewById(R.id.tv_relationship);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Member member = members.get(position);
		ImageLoader.getInstance().displayImage(member.getFaceurl(), holder.iv_face, ImageLoaderTools.GetDefaultImageLoaderOptions());
		holder.tv_relationship.setText(member.getRelationship());
		holder.tv_mobile.setText(member.getMobile());
		// Putting the constant first in equals keeps a null role from throwing; a null role just
		// hides the mark.
		holder.tv_admin.setVisibility("2".equals(member.getRole()) ? View.VISIBLE : View.GONE);

		holder.ll_item.setBackgroundDrawable(Skin.getPersonalModelBg(context));
		holder.tv_relationship.setTextColor(Skin.getBlackTextColor(context));
		holder.tv_mobile.setTextColor(Skin.getGrayTextColor(context));
		holder.tv_admin.setTextColor(Skin.getSkinFontColor(context));
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_item;
		ImageView iv_face;
		TextView tv_relationship, tv_mobile, tv_admin;
	}
}
