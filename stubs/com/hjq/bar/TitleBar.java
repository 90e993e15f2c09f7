// Stand-in for TitleBar (com.hjq.bar is not served here): back on the left, the title, and an
// optional right action whose text comes from the layout's app:title and app:rightTitle.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private static final String APP = "http://schemas.android.com/apk/res-auto";
    private final TextView titleView;
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        TextView left = text("返回", Gravity.START | Gravity.CENTER_VERTICAL);
        // The raw attribute text is used, so a reference such as @string/name shows as "@"
        // followed by a resource id, whereas the library reads app:title as a styled attribute and
        // shows the string.
        titleView = text(attrs == null ? null : attrs.getAttributeValue(APP, "title"), Gravity.CENTER);
        String rightTitle = attrs == null ? null : attrs.getAttributeValue(APP, "rightTitle");
        left.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(this);
        });
        if (rightTitle != null) {
            text(rightTitle, Gravity.END | Gravity.CENTER_VERTICAL).setOnClickListener(v -> {
                if (listener != null) listener.onRightClick(this);
            });
        }
    }

    private TextView text(CharSequence text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }
}
