/*
 * Full-screen popup that shows a four-column grid of options, highlights one selected entry, and
 * on a tap reports it to a listener and closes. Options come from setOptions as they are, or from
 * setFilters, which wraps each VoiceFilter as an option labelled with its key. The inner adapter
 * reads mOptions, mSelectPosition and mFilters straight from the window's fields, so both share
 * that state.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.VoiceFilter;
import com.tb.starry.bean.VoiceModularFilterOption;

import java.util.ArrayList;
import java.util.List;

public class VoicesFilterPopupWindow extends PopupWindow{



    private View rootView;
    Context context;
    private ModuleFilterAdapter adapter;
    private OnItemClickListener listener;
    private int mSelectPosition = 0;
    private RecyclerView filter;
    private List<VoiceModularFilterOption> mOptions=new ArrayList<>();
    /**
     * Set only by setFilters and never cleared; while it is non-null, clicks use the VoiceFilter
     * callback even after setOptions.
     */
    private List<VoiceFilter> mFilters;



    public interface OnItemClickListener {
        /**
         * Both callbacks default to no-ops, so a listener overrides only the form it receives.
         */
        default void onItemClick(VoiceModularFilterOption option, int index) {}
        default void onItemClick(VoiceFilter filter, int index) {}
        void dismiss();
    }

    public VoicesFilterPopupWindow(Context context) {
        this.context=context;
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_module_filter, null);
        filter=rootView.findViewById(R.id.filter);
        AutoGridLayoutManager layoutManager = new AutoGridLayoutManager(context,4);
        filter.setLayoutManager(layoutManager);
        adapter=new ModuleFilterAdapter();
        filter.setAdapter(adapter);
        setContentView(rootView);
        // -1 is MATCH_PARENT for both sizes, so the dimmed background fills the screen.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setOutsideTouchable(false);
        // Calls listener.dismiss() without a null check, so setOnItemClickListener must run before
        // the window can close.
        setOnDismissListener(() -> listener.dismiss());
        update();
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        rootView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // An ACTION_UP below the grid's bottom edge closes the popup. With a bottom of
                // 600, releasing at y 700 dismisses and y 300 does not. Every touch is consumed.
                int height = rootView.findViewById(R.id.filter).getBottom();
                int y= (int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y>height){
                       dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setSelectPosition(int position) {
        // Out-of-range positions are ignored; with three options, 3 or -1 leave the highlight
        // unchanged.
        if (adapter != null && position >= 0 && position < mOptions.size()) {
            adapter.setPosition(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Neither setter notifies the adapter; the grid picks up the new mOptions on its next bind, so
     * set the data before showing.
     */
    public void setOptions(List<VoiceModularFilterOption> options) {
        mOptions = options;
    }

    /**
     * The older single-choice form: each filter is shown by its key and handed back to
     * onItemClick(VoiceFilter, int).
     */
    public void setFilters(List<VoiceFilter> filters) {
        mFilters = filters;
        mOptions = new ArrayList<>();
        for (VoiceFilter filter : filters) {
            VoiceModularFilterOption option = new VoiceModularFilterOption();
            option.setLabel(filter.getKey());
            mOptions.add(option);
        }
    }



    class ModuleFilterAdapter extends RecyclerView.Adapter<ModuleFilterAdapter.ViewHolder> {


        @Override
        public ModuleFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_module_filter, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public void setPosition(int index) {
            if (index >= 0 && index < mOptions.size()) {
                mSelectPosition = index;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position indexes mOptions, and in filter mode mFilters too, which setFilters fills
            // in the same order.
            holder.option.setText(mOptions.get(position).getLabel());

            if (mSelectPosition == position) {
                holder.option.setBackgroundResource(R.drawable.ic_module_filter_bg_pressed);
                holder.option.setTextColor(Color.WHITE);
            } else {
                holder.option.setBackgroundResource(R.drawable.ic_module_filter_bg_normal);
                holder.option.setTextColor(Color.BLACK);
            }

            ViewHolder viewHolder = (ViewHolder) holder;

            // Callback on item click
            viewHolder.option.setOnClickListener(view -> {
                if (listener != null) {
                    // position is the value captured at bind time; the full rebind below moves the
                    // highlight to it before the popup closes.
                    if (mFilters != null) listener.onItemClick(mFilters.get(position), position);
                    else listener.onItemClick(mOptions.get(position), position);
                    mSelectPosition = position;
                    notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView option;

            public ViewHolder(View itemView) {
                super(itemView);
                option = (TextView) itemView.findViewById(R.id.option);

            }
        }
    }

}
