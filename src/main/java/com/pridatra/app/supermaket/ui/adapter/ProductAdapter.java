/*
 * Binds product grid cells with an image, title and price, and sends the add-to-cart tap to
 * whichever host activity is showing the grid. The price's whole part is shown in bold, followed
 * by its last three characters (the decimal point and two digits) in normal weight.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.supermaket.model.ProductBean;
import com.pridatra.app.supermaket.ui.activity.ActivityCart;
import com.pridatra.app.supermaket.ui.activity.ActivitySMSearch;
import com.pridatra.app.supermaket.ui.activity.ActivitySuperMarket;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.utils.ViewUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ProductAdapter extends BaseListAdapter<ProductBean> {

    private final ShowSelectPopup listener;
    /**
     * Set on each add tap in the supermarket screen: the button's screen position shifted by 8dp
     * on both axes.
     */
    public int cartIconLocation[];

    public ProductAdapter(Context context, List<ProductBean> items, int itemLayoutId, ShowSelectPopup listener) {
        super(context, items, itemLayoutId);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder helper, final ProductBean item, int position) {
        ViewUtil.setGridItemSize(context, helper.getView(R.id.img_show_product), 1.0F, 2, 0);
        final DecimalFormat df = new DecimalFormat("###0.00");
        String str = df.format(item.getPrice());
        // The last three characters of the two-decimal string are the point and cents. For
        // example, 12.5 formats to "12.50", giving sub ".50", so "12" is bold and ".50" is not.
        String sub = str.substring(str.length() - 3, str.length());
        helper.setImageUrl(R.id.img_show_product, item.getPicURL())
                .setText(R.id.txt_title, item.getGoodsName())
                .setText(R.id.txt_price, Html.fromHtml("¥" + "<B>" + String.valueOf(str.replace(sub, "")) + "</B>" + sub));

        ViewUtil.ellipsizeTextOnLayout((TextView) helper.getView(R.id.txt_title));
        helper.getView(R.id.img_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each host handles the tap differently: search loads the product detail, the
                // supermarket adds the item and records the icon position, and the cart screen
                // adds the product.
                if (context instanceof ActivitySMSearch) {

                    ((ActivitySMSearch) context).loadProductDetail(item);
                } else if (context instanceof ActivitySuperMarket) {
                    ((ActivitySuperMarket) context).addProductToCart(item);
                    // A new array is made on every tap, so the field always holds the position of
                    // the last button tapped.
                    cartIconLocation = new int[2];
                    view.getLocationOnScreen(cartIconLocation);
                    cartIconLocation[0] += ViewUtil.dpToPx(context, 8.0F);
                    cartIconLocation[1] += ViewUtil.dpToPx(context, 8.0F);
                } else if (context instanceof ActivityCart) {
                    ((ActivityCart) context).addProduct(item);
                }
            }
        });
    }
}
