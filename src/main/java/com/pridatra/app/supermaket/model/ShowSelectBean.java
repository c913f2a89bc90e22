/*
 * Describes one selectable product property as parsed from JSON: a title, ids for the property and
 * its level, and a list of ProDetailsBean options built from the "proDetails" array. init never
 * sets the selection flag, so it starts false and changes only through setIsSelected.
 */
package com.pridatra.app.supermaket.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSelectBean extends BaseBean{

	/**
	 * Starts empty and init appends to it, so parsing into the same instance twice keeps the
	 * earlier options too.
	 */
	private ArrayList<ProDetailsBean> showList = new ArrayList<ProDetailsBean>();
	
	private boolean status;
	
	private String skuId;
	
	private String title;
	
	private boolean isSelected = false;//判断选中的item
	
	private String level;
	
	private String proId;
	
	private String proDetailId;
	
	private ShowSelectBean toSelectbean;
	
	
	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getProDetailId() {
		return proDetailId;
	}

	public void setProDetailId(String proDetailId) {
		this.proDetailId = proDetailId;
	}

	public ShowSelectBean getToSelectbean() {
		return toSelectbean;
	}

	public void setToSelectbean(ShowSelectBean toSelectbean) {
		this.toSelectbean = toSelectbean;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<ProDetailsBean> getShowList() {
		return showList;
	}

	public void setShowList(ArrayList<ProDetailsBean> showList) {
		this.showList = showList;
	}

	@Override
	protected void init(JSONObject data) throws JSONException {
		
		// A missing "name" gives the title "-" instead of an empty string.
		setTitle(data.optString("name", "-"));
		setProDetailId(data.optString("proDetailId"));
		setLevel(data.optString("level"));
		setProId(data.optString("proId"));
		
		if (!TextUtils.isEmpty(data.optString("proDetails"))) {
			
			// The raw array text becomes the value of a "list" key to form an object string for
			// setObjectList, whose model list is then cast and appended.
			showList.addAll((Collection<? extends ProDetailsBean>) setObjectList(ProDetailsBean.class,
					"{\"list\":" + data.optString("proDetails") + "}").getModelList());
		}
		
		setSkuId(data.optString("skuId"));
		// An absent "status" counts as true.
		setStatus(data.optBoolean("status", true));
	}
}
