/*
 * Compound header view that shows an episode count and up to two filter buttons. Each button hands
 * its filter's options to a caller-supplied listener. Every constructor inflates the layout, and
 * then setFileters and setEpisodes fill it in.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.VoiceFilter;
import com.tb.starry.bean.VoiceModularFilterOption;

import java.util.List;

public class VoiceModularFilter extends LinearLayout {


    LinearLayout layout;
    TextView count;
    TextView filter1;
    TextView filter2;

    public VoiceModularFilter(Context context) {
        super(context);
        initView(context);
    }

    public VoiceModularFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceModularFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and then added as a child, so all constructors share one setup
        // path.
        View view = LayoutInflater.from(context).inflate(R.layout.voice_modular_filter, null);
        this.layout = view.findViewById(R.id.layout);
        this.count = view.findViewById(R.id.count);
        this.filter1 = view.findViewById(R.id.filter1);
        this.filter2 = view.findViewById(R.id.filter2);
        addView(view);
    }

    public void setFileters(List<VoiceFilter> filters, OnFiltersClickListener listener) {
        // Only indices 0 and 1 are used: a list of three shows two buttons, and a null or empty
        // list leaves both untouched.
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                if (i == 0) {
                    this.filter1.setVisibility(VISIBLE);
                    this.filter1.setText(filters.get(0).getLabel());
                    // The listener is captured here and called on click, so it must be non-null by
                    // then.
                    this.filter1.setOnClickListener(view -> listener.onFilter1Click(filters.get(0).getOptions()));
                }
                if (i == 1) {
                    this.filter2.setVisibility(VISIBLE);
                    this.filter2.setText(filters.get(1).getLabel());
                    this.filter2.setOnClickListener(view -> listener.onFilter2Click(filters.get(1).getOptions()));
                }
            }
        }
    }

    public void setEpisodes(int episodes) {
        // Formats as 共N集; for example, 12 gives 共12集.
        this.count.setText("共" + episodes + "集");
    }

    public interface OnFiltersClickListener {
        void onFilter1Click(List<VoiceModularFilterOption> options);

        void onFilter2Click(List<VoiceModularFilterOption> options);
    }

}
