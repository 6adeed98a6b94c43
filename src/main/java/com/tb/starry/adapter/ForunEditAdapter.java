/*
 * Drives an editable list of a post's content blocks. Each row is either a text box or a local
 * image, and the last row serves as the panel for adding a block. Taps on the add options go to
 * OnForunClickListener. Delete collapses the row, then notifies OnForunDeleteAnimationListener;
 * both listeners must be set before use. Typed text is written back into the shared topicContents
 * entry and sets isChange. The index field tracks the last touched row, so only its edits are
 * stored and focus returns to it after a rebuild.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.widget.skin.Line;

import java.util.ArrayList;

public class ForunEditAdapter extends BaseAdapter {
	Context context;
    /**
     * Becomes true on the first text edit that is stored back; nothing in this class sets it back
     * to false.
     */
    public boolean isChange =false;

	ArrayList<TopicContent> topicContents = new ArrayList<TopicContent>();
	OnForunClickListener listener;
	OnForunDeleteAnimationListener deleteAnimationListener;

	/**
	 * Position of the row whose text box last received a finger lift, or -1 before any touch. Only
	 * that row's edits are written back.
	 */
	private int index=-1;

	public ForunEditAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return topicContents.size();
	}

	@Override
	public Object getItem(int position) {
		return topicContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<TopicContent> topicContents) {
		if (topicContents != null) {
			this.topicContents = topicContents;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each EditText gets
		// exactly one TextWatcher. Reusing a row would keep the watchers from earlier binds
		// attached to it.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.item_forun, parent, false);
		final ViewHolder holder = new ViewHolder(view);
		convertView = view;
		convertView.setTag(holder);
		final TopicContent topicContent = topicContents.get(position);

		final LinearLayout add_type = holder.ll_add_type;
		if (topicContent.getContentType() == 1) {
			holder.fl_img.setVisibility(View.VISIBLE);
			holder.et_content.setVisibility(View.GONE);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.__tab_bg)
					.showImageOnFail(R.drawable.__tab_bg).cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(
					"file://" + topicContent.getContent(), holder.iv_img,
					options);
		} else {
			holder.fl_img.setVisibility(View.GONE);
			holder.et_content.setVisibility(View.VISIBLE);
			// setText runs before the TextWatcher is added below, so filling the box during
			// binding neither writes back nor sets isChange.
			holder.et_content.setText(topicContent.getContent());
		}
		// The last entry's row shows only the add-type panel and the divider line and hides its
		// own text or image. Other rows show the add button and keep the panel INVISIBLE, so it
		// still takes up space.
		if (position == topicContents.size() - 1) {
			holder.fl_img.setVisibility(View.GONE);
			holder.et_content.setVisibility(View.GONE);
			add_type.setVisibility(View.VISIBLE);
			holder.ib_add_item.setVisibility(View.GONE);
			holder.le_line.setVisibility(View.VISIBLE);
		} else {
			holder.ib_add_item.setVisibility(View.VISIBLE);
			add_type.setVisibility(View.INVISIBLE);
			holder.le_line.setVisibility(View.GONE);
		}
		holder.ib_add_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the add button while keeping its space, and reveals that row's add-type
				// panel.
				v.setVisibility(View.INVISIBLE);
				add_type.setVisibility(View.VISIBLE);
			}
		});
		holder.iv_delete_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCell(view, topicContent);
			}

		});

		holder.ll_add_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener must already be set through setOnClockClickListener before any add
				// option is tapped.
				listener.onClickText(topicContent);
			}
		});
		holder.ll_add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickImg(topicContent);
			}
		});
		holder.ll_add_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickFrame(topicContent);
			}
		});
        final EditText et_content = holder.et_content;
        // The tag stores this row's position so the watcher can compare it with index.
        et_content.setTag(position);
        holder.et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                    index = position;
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

		holder.et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the row matching index writes back; its text replaces the content of the
                // topicContents entry at that position.
                int tag = Integer.valueOf(et_content.getTag().toString());
                if (tag == index) {
                    isChange=true;
                    topicContents.get(Integer.valueOf(et_content.getTag().toString())).setContent(charSequence.toString());
                }
            }
        });
        // After a rebuild, focus is cleared from each row and given back only to the row being
        // edited, so typing continues in the same box.
        holder.et_content.clearFocus();
        if(index != -1 && index == position)
            holder.et_content.requestFocus();
		return convertView;
	}

	public void setOnClockClickListener(OnForunClickListener listener) {
		this.listener = listener;
	}

	public void setOnDeleteAnimationListener(
			OnForunDeleteAnimationListener listener) {
		this.deleteAnimationListener = listener;
	}

	public interface OnForunClickListener {
		public void onClickText(TopicContent topicContent);

		public void onClickImg(TopicContent topicContent);

		public void onClickFrame(TopicContent topicContent);

		public void onDelete(TopicContent topicContent);
	}

	class ViewHolder {
		EditText et_content;
		ImageView iv_img;
		ImageView iv_delete_item;
		ImageView ib_add_item;

		LinearLayout ll_add_type;
		LinearLayout ll_add_text;
		LinearLayout ll_add_img;
		LinearLayout ll_add_frame;

		FrameLayout fl_img;
		Line le_line;
		public boolean needInflate = false;

		public ViewHolder(View convertView) {
			et_content = (EditText) convertView.findViewById(R.id.et_content);
			iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			iv_delete_item = (ImageView) convertView
					.findViewById(R.id.iv_delete_item);
			ib_add_item = (ImageView) convertView
					.findViewById(R.id.ib_add_item);

			ll_add_type = (LinearLayout) convertView
					.findViewById(R.id.ll_add_type);
			ll_add_text = (LinearLayout) convertView
					.findViewById(R.id.ll_add_text);
			ll_add_img = (LinearLayout) convertView
					.findViewById(R.id.ll_add_img);
			ll_add_frame = (LinearLayout) convertView
					.findViewById(R.id.ll_add_frame);

			fl_img = (FrameLayout) convertView.findViewById(R.id.fl_img);
			le_line = (Line) convertView.findViewById(R.id.le_line);
			needInflate = false;
		}

	}

	public interface OnForunDeleteAnimationListener {
		public void onDeleteAnimation(TopicContent topicContent);
	}

	/**
	 * Collapses the row's view, then marks its holder with needInflate and passes the item to
	 * deleteAnimationListener, which must already be set.
	 */
	private void deleteCell(final View v, final TopicContent topicContent) {

		final Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				ViewHolder vh = (ViewHolder) v.getTag();
				vh.needInflate = true;
				deleteAnimationListener.onDeleteAnimation(topicContent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		};

		collapse(v, al);
	}

	private void collapse(final View v, Animation.AnimationListener al) {
		// The height shrinks linearly from the measured height over 500 ms. A 200-pixel row at
		// interpolated time 0.25 is 200 - 50 = 150 pixels tall. At exactly 1 the view is set GONE
		// instead of being given height zero.
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			// Returning true tells the framework that this animation changes the view's layout
			// bounds.
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		if (al != null) {
			anim.setAnimationListener(al);
		}
		anim.setDuration(500);
		v.startAnimation(anim);
	}
}
