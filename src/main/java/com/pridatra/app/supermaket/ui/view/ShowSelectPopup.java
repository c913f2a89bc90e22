/*
 * A full-screen popup for choosing a product's specification from a tree of option levels.
 * bindProduct clears the container and calls refreshSelection, which starts at the product's root
 * ShowSelectBean. For each level it inflates one titled grid row, then follows the chosen option
 * into its child level. At a level with no child, it copies that option's SKU id and price onto
 * the product. updateSelectedText then walks the same tree to build the "已选：" summary, which is
 * also stored as the product's goods spec. Selection flags live on the shared ProDetailsBean
 * objects, so tapping an option edits the model and rebuilds every row from the root.
 */
package com.pridatra.app.supermaket.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pridatra.app.R;
import com.pridatra.app.supermaket.model.ProDetailsBean;
import com.pridatra.app.supermaket.model.ProductDetailBean;
import com.pridatra.app.supermaket.model.ShowSelectBean;
import com.pridatra.app.supermaket.ui.adapter.BaseListAdapter;
import com.pridatra.app.supermaket.ui.adapter.ViewHolder;
import com.pridatra.app.utils.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @file ShowSelectPopup.java
 * @depiction [商品详情]选择规格 动态生成树状层级
 */
public class ShowSelectPopup extends PopupWindow{


	private final Context context;
	private final View contentView;
	private final ImageView productImage;
	private final LinearLayout showContainer;
	private final TextView selectedShowText;
	private final TextView priceText;
	/**
	 * Root level of the bound product; option clicks rebuild all rows from here, so bindProduct
	 * must run before any click.
	 */
	private ShowSelectBean selectBean;
	private ProductDetailBean product;
	/**
	 * Reused summary buffer: created on first use, then emptied with setLength(0) on later
	 * updates.
	 */
	private StringBuffer selectedText;
	private final View.OnClickListener clickListener;
	/**
	 * Each addShowGroup call appends one adapter, including calls made during rebuilds.
	 */
	private ArrayList<ShowSelectAdapter> adapters;
	/**
	 * Adapter of the most recently inflated level row.
	 */
	private ShowSelectAdapter adapter;

	/**
	 * @param context  Context
	 * @param clickListener 确认按钮的点击监听
	 */
	public ShowSelectPopup(Context context, View.OnClickListener clickListener)
	{
		this.context = context;
		this.clickListener = clickListener;

		contentView = View.inflate(context, R.layout.view_show_select_commodity_pop, null);
		setContentView(contentView);

        priceText = (TextView) contentView.findViewById(R.id.txt_select_price);
		selectedShowText = (TextView) contentView.findViewById(R.id.txt_select_show);
        productImage = (ImageView) contentView.findViewById(R.id.img_show_product);
        showContainer = (LinearLayout) contentView.findViewById(R.id.ll_show_selected_container);
        final View selectedBt = contentView.findViewById(R.id.btn_selected);

		// Sets the popup to full screen, focusable and dismissable by outside touch, with a
		// translucent black backdrop.
		configurePopup(contentView);

		contentView.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					dismiss();
			}
		});
		// The confirm button starts with the caller's listener; refreshSelection detaches it again
		// whenever the resolved SKU id is "0".
		contentView.findViewById(R.id.btn_selected).setOnClickListener(clickListener);

	}

	/**
	 * Requires a non-null product; calling it again replaces all rows, because the container is
	 * emptied first.
	 */
	public void bindProduct(ProductDetailBean product)
	{
		showContainer.removeAllViews();
		this.product = product;
        // Shows the price as whole units with a fixed ".00"; for example, price 12 renders as
        // ¥12.00 with "12" enlarged. A leaf option's price overwrites this in refreshSelection.
        priceText.setText(Html.fromHtml("¥<big>" + product.getPrice() + "</big>.00"));
		//根据第一层级下面的展示项生成的下一层级
		selectBean = product.getToSelectbean();
		// With no first level, no rows are built; the spec text is cleared and the confirm button
		// is enabled.
		if(selectBean != null){
			// The order matters: refreshSelection marks default choices first (for example, the
			// first in-stock option), so the summary text names the same options the grids
			// highlight.
			refreshSelection(selectBean);
			updateSelectedText(selectBean);
		}else{
			selectedShowText.setText("");
			product.setGoodsSpec("");
			contentView.findViewById(R.id.btn_selected).setBackgroundColor(context.getResources().getColor(R.color.title_color_green));
			contentView.findViewById(R.id.btn_selected).setOnClickListener(clickListener);
		}
        // The image is loaded only when the picture URL is non-empty, using the shared default
        // display options.
        if(!TextUtils.isEmpty(product.getPic())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                    .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20)).build();

            ImageLoader.getInstance().displayImage(product.getPic(), productImage,ImageOptionsUtils.getDefaultOptions());
        }
	}

    //文本显示已选中的属性
	private void updateSelectedText(ShowSelectBean bean){
		if(selectedText == null) {
			selectedText = new StringBuffer();
		}else{
			selectedText.setLength(0);
		}
		selectedText.append("已选：");
	    appendSelectedNames(bean,selectedText);
	    selectedShowText.setText(selectedText.toString());
	    // The stored goods spec includes the "已选：" prefix, trimmed of outer spaces.
	    product.setGoodsSpec(selectedShowText.getText().toString().trim());
	}

	//递归显示已选中属性
	private void appendSelectedNames(ShowSelectBean bean, StringBuffer buffer){
		boolean isSelect = false;
		ArrayList<ProDetailsBean> list = bean.getShowList();
		if(list.size()>0) {
			for (int i=0;i<list.size();i++) {
				if (list.get(i).isSelected()) {
					isSelect = true;
					buffer.append(" " + list.get(i).getName());
					if(list.get(i).getToSelectbean() != null) {
						appendSelectedNames(list.get(i).getToSelectbean(),buffer);
					}
				}
			}
			//如果所有的展示项都没有被选中，默认显示首项
			if(!isSelect){
				buffer.append(" "+list.get(0).getName());
				if(list.get(0).getToSelectbean() != null) {
					appendSelectedNames(list.get(0).getToSelectbean(),buffer);
				}
			}
		}
	}

	//递归刷新选中项 需要显示的递归层级
    private void refreshSelection(ShowSelectBean bean){
		boolean startRefresh = false;
		//展示 每个层级
		addShowGroup(bean);
		ArrayList<ProDetailsBean> list = bean.getShowList();
		ShowSelectBean toSelectBean = null;
		ProDetailsBean details = null;
		// An empty level builds an empty row, changes no selection and leaves the product's SKU id
		// as it was.
		if(list.size()>0) {
			//找出勾选的 展示项
			for (int i=0;i<list.size();i++) {
				if (list.get(i).isSelected()) {
					toSelectBean = list.get(i).getToSelectbean();
					details = list.get(i);
					startRefresh = true;
					break;
				}
			}
			//如果所有展示项都没有被选中，找出第一个没有售空的 展示项下一层级的展示标签
			if(!startRefresh) {
				for (int i=0;i<list.size();i++) {
					if (list.get(i).isStatus()) {
						startRefresh = true;
						list.get(i).setIsSelected(true);
						toSelectBean = list.get(i).getToSelectbean();
						details = list.get(i);
						break;
					}
				}
			}
			//所有的都售空，依然选中首项并显示其下一层级
			if(!startRefresh){
				toSelectBean = list.get(0).getToSelectbean();
				list.get(0).setIsSelected(true);
				details = list.get(0);
			}
			if(toSelectBean != null){
				//还有下一层级的话 继续递归展示
				if(toSelectBean.getShowList().size() >= 0){
				refreshSelection(toSelectBean);
				}
			}else{
				product.setSkuId(details.getSkuId());
				//price text
				product.setPrice(details.getPrice());
				priceText.setText(Html.fromHtml("¥<big>" + details.getPrice() + "</big>.00"));
			}
		}
		// This runs after the recursive call returns, so each level re-applies the same button
		// state based on the leaf's SKU id. getSkuId must not return null.
		if(product.getSkuId().equals("0")){
            contentView.findViewById(R.id.btn_selected).setBackgroundColor(context.getResources().getColor(R.color.grey_b4));
            contentView.findViewById(R.id.btn_selected).setOnClickListener(null);
        }else{
            contentView.findViewById(R.id.btn_selected).setBackgroundColor(context.getResources().getColor(R.color.title_color_green));
			contentView.findViewById(R.id.btn_selected).setOnClickListener(clickListener);
        }
	}

    //添加展示层级
	private void addShowGroup(ShowSelectBean bean){
		// Inflates one level row: its title plus a grid whose adapter wraps the level's own option
		// list. Flag changes made through the adapter therefore change the model directly.
		View showLayout = View.inflate(context, R.layout.view_super_market_select_item, null);
		//标题
		final TextView titleText = (TextView) showLayout.findViewById(R.id.txt_title);
		//布局
		GridView gridView = (GridView) showLayout.findViewById(R.id.gv_show_select);

		titleText.setText(bean.getTitle());

		adapter = new ShowSelectAdapter(context,
				bean.getShowList(), R.layout.item_super_market_select_pop);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		if(adapters == null){
			adapters = new ArrayList<>();
		}
		adapters.add(adapter);
		showContainer.addView(showLayout);
	}

	public ProductDetailBean getProduct(){
		return product;
	}

	private void configurePopup(View rel) {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xcc000000);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
	}

	/**
	 * Returns the product image's [x, y] position within its window.
	 */
	public int[] getWindowLocation(){
		int[] location = new int[2];
		productImage.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
		return location;
	}


	/**
	 * 选择规格 展示adapter
	 *
	 */

	class ShowSelectAdapter extends BaseListAdapter<ProDetailsBean>
	{
		public ShowSelectAdapter(Context context, List<ProDetailsBean> list, int layoutId) {
			super(context, list, layoutId);
		}
		@Override
		public void bindView(final ViewHolder helper, final ProDetailsBean bean,int position) {
			// Every cell is enabled. Sold-out options are drawn checked but greyed, so they look
			// distinct from both selected and unselected in-stock cells.
			helper.setText(R.id.ctxt_show_select, (CharSequence) bean.getName());

			((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setEnabled(true);

			//售空的展示项
			if(!bean.isStatus()){
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setChecked(true);
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setBackground(context.getResources().getDrawable(R.drawable.txt_super_market_bg_grey_unused));
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setTextColor(context.getResources().getColor(R.color.grey_d9));

			}else{
				if(bean.isSelected()){
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setChecked(true);
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setBackground(context.getResources().getDrawable(R.drawable.txt_super_market_bg_selected));
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setTextColor(context.getResources().getColor(R.color.white));
				}else{
						((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setChecked(false);
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setBackground(context.getResources().getDrawable(R.drawable.txt_super_market_bg_grey_unused));
					((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setTextColor(context.getResources().getColor(R.color.black_66));
				}
			}
			((CheckedTextView) helper.getView(R.id.ctxt_show_select)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap on a sold-out option only clears its flag; no rows are rebuilt.
					if(!bean.isStatus()){
						bean.setIsSelected(false);
					}else {
						//已经选中状态的不能再点
						if(!bean.isSelected()) {
							for (int i = 0; i < items.size(); i++) {
								items.get(i).setIsSelected(false);
							}
							bean.setIsSelected(!bean.isSelected());
							ShowSelectAdapter.this.notifyDataSetChanged();
							showContainer.removeAllViews();
							refreshSelection(selectBean);
							updateSelectedText(selectBean);
						}
					}

				}
			});
		}
	}
}
