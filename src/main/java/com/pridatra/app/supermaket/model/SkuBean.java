/*
 * Maps one SKU JSON object onto fields for its id, goods id, price, stock and value strings;
 * ProductDetailBean reads price, skuValueStr and skuId from it.
 */
package com.pridatra.app.supermaket.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuBean extends BaseBean {	
		/**
		 * Held as int here, while ProductDetailBean keeps dmId as long.
		 */
		private int dmId;
		private long goodsId;
		private double price;
		private long skuId;
		private String skuValueIdStr;
		private String skuValueStr;
		private int stockQuantity;
		public int getDmId() {
			return dmId;
		}
		public void setDmId(int dmId) {
			this.dmId = dmId;
		}
		public long getGoodsId() {
			return goodsId;
		}
		public void setGoodsId(long goodsId) {
			this.goodsId = goodsId;
		}
		public double getPrice() {
			return price;
		}
		public void setPrice(double price) {
			this.price = price;
		}
		public long getSkuId() {
			return skuId;
		}
		public void setSkuId(long skuId) {
			this.skuId = skuId;
		}
		public String getSkuValueIdStr() {
			return skuValueIdStr;
		}
		public void setSkuValueIdStr(String skuValueIdStr) {
			this.skuValueIdStr = skuValueIdStr;
		}
		public String getSkuValueStr() {
			return skuValueStr;
		}
		public void setSkuValueStr(String skuValueStr) {
			this.skuValueStr = skuValueStr;
		}
		public int getStockQuantity() {
			return stockQuantity;
		}
		public void setStockQuantity(int stockQuantity) {
			this.stockQuantity = stockQuantity;
		}
		@Override
		protected void init(JSONObject data) throws JSONException {
			// Each missing numeric key leaves 0 and each missing string key an empty string, so a
			// partial object still parses without an exception.
			setDmId(data.optInt("dmId"));
			setGoodsId(data.optLong("goodsId"));
			// A missing "price" leaves NaN, which ProductDetailBean then copies as the product
			// price.
			setPrice(data.optDouble("price"));
			setSkuId(data.optLong("skuId"));
			setSkuValueIdStr(data.optString("skuValueIdStr"));
			setSkuValueStr(data.optString("skuValueStr"));
			setStockQuantity(data.optInt("stockQuantity"));
		}
}
