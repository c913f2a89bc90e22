/*
 * Turns a JSON entry into the ProductBean it owns, copying name and goodsId and, when a non-empty
 * "goodsInfo" string exists, price and picUrl from the map JsonUtil parses out of it.
 */
package com.pridatra.app.supermaket.model;

import android.text.TextUtils;

import com.pridatra.app.supermaket.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLikeBean extends BaseBean {
	private ProductBean product = new ProductBean();

	@Override
	protected void init(JSONObject data) throws JSONException {

		product.setGoodsName(data.optString("name"));
		product.setGoodsId(data.optString("goodsId"));

		if (!TextUtils.isEmpty(data.optString("goodsInfo"))) {

			HashMap<String, String> map = JsonUtil.parseJsonToMap(data
					.optString("goodsInfo"));
			// A missing or non-numeric "price" in that map makes Double.valueOf throw.
			product.setPrice(Double.valueOf(map.get("price")));
			product.setPicURL(map.get("picUrl"));
		}
	}

	public ProductBean getProduct() {
		return product;
	}

	public void setProduct(ProductBean product) {
		this.product = product;
	}

}
