/*
 * Builds an action sheet in code: a white column of 48dp rows separated by 1px lines, then a
 * separate cancel row below a gap, inside a root padded 10dp at the sides and bottom. Each
 * constructor stores one of the two listener kinds and then calls initViews, which wires every row
 * to report its own index. The window is stretched to full width and anchored at the bottom, and a
 * touch outside cancels it.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.utils.DensityUtil;

/**
 * A list of choices above a cancel button, pinned to the bottom of the screen. A tap reports the
 * item index (0 for the first item); dismissing is left to the listener. Cancel only dismisses.
 */
public class ActionSheetDialog extends BaseDialog {

    /**
     * Only the field matching the constructor used is set; the other stays null and is skipped
     * when a row is clicked.
     */
    private ItemSelectListener itemSelectListener;
    private ChooserDialogListener chooserListener;

    public ActionSheetDialog(Context context, String[] items, ItemSelectListener listener) {
        super(context);
        this.itemSelectListener = listener;
        initViews(items);
    }

    public ActionSheetDialog(Context context, String[] items, ChooserDialogListener listener) {
        super(context);
        this.chooserListener = listener;
        initViews(items);
    }

    private void initViews(String[] items) {
        Context context = getContext();
        // This 10dp value is used twice: as the root's side and bottom padding, and as the gap
        // above the cancel row.
        int margin = DensityUtil.dpToPx(context, 10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, 0, margin, margin);

        LinearLayout itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // items must not be null, since its length is read directly; an empty array leaves the
        // list empty, and only the cancel row shows.
        for (int i = 0; i < items.length; i++) {
            // A line goes before every row except the first, so n items get n-1 lines; for
            // example, 3 items get 2 lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#e5e5e5"));
                itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The click listener captures this per-row copy of i, so each row reports its own
            // position.
            final int index = i;
            TextView itemView = createItem(items[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both checks run, but with the shown constructors at most one listener is
                    // non-null.
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(index);
                    }
                    if (chooserListener != null) {
                        chooserListener.onItemClick(index, ActionSheetDialog.this);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }

        TextView cancelView = createItem("取消");
        // The root has no background, and the cancel row sits outside the white itemsLayout, so it
        // needs its own white background.
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // createItem already set LinearLayout.LayoutParams (full width, 48dp high), so the cast
        // holds; only the top margin is added here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelView.getLayoutParams();
        lp.topMargin = margin;
        root.addView(cancelView, lp);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // BaseDialog made the window background transparent, so the root's padding shows as
            // gaps around the white blocks.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
    }

    private TextView createItem(String text) {
        TextView itemView = new TextView(getContext());
        itemView.setText(text);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        itemView.setTextColor(Color.parseColor("#333333"));
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(getContext(), 48)));
        return itemView;
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    public interface ChooserDialogListener {
        void onItemClick(int index, ActionSheetDialog dialog);
    }
}
