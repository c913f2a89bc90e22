/*
 * Shows one goods item with its image, price, name and selected count, and lets the user raise or
 * lower that count in place. A click changes the count on the Goods object passed in, redraws the
 * count view, then passes that same object to the add or minus listener. The caller therefore sees
 * the new count through the object it handed over.
 */
package com.pridatra.app.wigdet;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.model.Goods;
import com.pridatra.app.utils.ImageOptionsUtils;

public class GoodsDetailDialog extends BaseDialog implements View.OnClickListener {

    private ImageButton addBtn, minusBtn;
    private TextView countView;
    private GoodsAddListener addListener;
    private GoodsMinusListener minusListener;
    private Goods goods;

    /**
     * Listeners are stored before initViews, but clicks read them only when they happen, so
     * setting them later also works.
     */
    public GoodsDetailDialog(Context context, Goods goods, GoodsAddListener addListener, GoodsMinusListener minusListener) {
        super(context);
        this.goods = goods;
        setCancelable(true);
        setAddListener(addListener);
        setMinusListener(minusListener);
        initViews();

    }


    private void initViews() {
        setContentView(R.layout.good_detail_alert_dialog_layout);
        ImageView bigPicture = (ImageView) findViewById(R.id.good_detail_big_picture);
        // With a null goods, no views are filled and no click handlers are attached, including the
        // one on the close button.
        if (goods != null) {
            ImageLoader.getInstance().displayImage(goods.getImgs(), bigPicture, ImageOptionsUtils.getRoundedOptions(15));
            TextView priceView = (TextView) findViewById(R.id.good_detail_price_view);
            priceView.setText(String.valueOf(goods.getPrice()));
            TextView nameView = (TextView) findViewById(R.id.good_detail_name_view);
            nameView.setText(goods.getGoodsName());
            countView = (TextView) findViewById(R.id.good_detail_count_view);
            countView.setText(String.valueOf(goods.getSelectCount()));
            addBtn = (ImageButton) findViewById(R.id.good_detail_add_btn);
            minusBtn = (ImageButton) findViewById(R.id.good_detail_minus_btn);
            addBtn.setOnClickListener(this);
            minusBtn.setOnClickListener(this);
            findViewById(R.id.good_detail_close_btn).setOnClickListener(this);
        }
    }

    public void setAddListener(GoodsAddListener addListener) {
        this.addListener = addListener;
    }

    public void setMinusListener(GoodsMinusListener minusListener) {
        this.minusListener = minusListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_detail_close_btn:
                dismiss();
                break;
            case R.id.good_detail_minus_btn:
                // The count never drops below zero. At zero a click leaves it at zero, yet it
                // still redraws and still calls the minus listener.
                if (goods.getSelectCount() > 0) {
                    goods.setSelectCount(goods.getSelectCount() - 1);
                }
                countView.setText(String.valueOf(goods.getSelectCount()));
                if (minusListener != null) {
                    minusListener.onMinus(goods);
                }
                break;
            case R.id.good_detail_add_btn:
                // No upper bound is applied here; for example, a count of 3 becomes 4, the view
                // shows 4, and onAdd receives the goods holding 4.
                goods.setSelectCount(goods.getSelectCount() + 1);
                countView.setText(String.valueOf(goods.getSelectCount()));
                if (addListener != null) {
                    addListener.onAdd(goods);
                }
                break;
            default:
                break;
        }
    }

    public interface GoodsAddListener {
        void onAdd(Goods goods);
    }

    public interface GoodsMinusListener {
        void onMinus(Goods goods);
    }

}
