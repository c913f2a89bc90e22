/*
 * Holds one product's detail as parsed from a JSON object by init, which BaseBean subclasses
 * override. Plain fields are read straight from matching keys with org.json opt* calls, so missing
 * keys leave 0, an empty string, or NaN for price rather than failing. Nested "skuPro" and "sku"
 * texts go to BaseBean's setObject to build a ShowSelectBean and a SkuBean. A present SKU then
 * replaces the top-level price and fills goodsSpec and skuId.
 */
package com.pridatra.app.supermaket.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailBean extends BaseBean {
	private int brandsId;
	private long cczxId;
	private String code;
	private int createBy;
	private long createOn;
	private long dmId;
	private long goodsId;
	private String goodsInfo;
	private String goodsProValMsg;
	private long goodsTypeId;
	private String name;
	private String pic;
	private String remark;
	private int status;
	private int stockQuantity;
	private int supermarketCategoryId;
	private String supplierId;
	private int updateBy;
	private long updateOn;

	/**
	 * Set from the JSON "price" key, then overwritten by the SKU price when a "sku" entry is
	 * present.
	 */
	private double price;
	private ShowSelectBean toSelectbean;
	private SkuBean sku;
	/**
	 * Decimal text of the SKU's numeric id, e.g. a SkuBean skuId of 1024 becomes "1024"; stays
	 * null unless a "sku" entry was parsed or setSkuId is called.
	 */
	private String skuId;
	public SkuBean getSku() {
		return sku;
	}
	public void setSku(SkuBean sku) {
		this.sku = sku;
	}
	public String getSkuId() {
		return skuId;
	}
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	/**
	 * Assigned in init only when an SKU is present, as the SKU's value string behind a fixed label
	 * prefix; otherwise it holds whatever setGoodsSpec last stored.
	 */
	private String goodsSpec;

	public String getGoodsSpec() {
		return goodsSpec;
	}

	public void setGoodsSpec(String goodsSpec) {
		this.goodsSpec = goodsSpec;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public ShowSelectBean getToSelectbean() {
		return toSelectbean;
	}

	public void setToSelectbean(ShowSelectBean toSelectbean) {
		this.toSelectbean = toSelectbean;
	}

	public int getBrandsId() {
		return brandsId;
	}

	public void setBrandsId(int brandsId) {
		this.brandsId = brandsId;
	}

	public long getCczxId() {
		return cczxId;
	}

	public void setCczxId(long cczxId) {
		this.cczxId = cczxId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}

	public long getCreateOn() {
		return createOn;
	}

	public void setCreateOn(long createOn) {
		this.createOn = createOn;
	}

	public Object getDmId() {
		return dmId;
	}

	public void setDmId(long dmId) {
		this.dmId = dmId;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public Object getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getGoodsProValMsg() {
		return goodsProValMsg;
	}

	public void setGoodsProValMsg(String goodsProValMsg) {
		this.goodsProValMsg = goodsProValMsg;
	}

	public long getGoodsTypeId() {
		return goodsTypeId;
	}

	public void setGoodsTypeId(long goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStockQuantity() {
		return stockQuantity;
	}

	public void setStockQuantity(int stockQuantity) {
		this.stockQuantity = stockQuantity;
	}

	public int getSupermarketCategoryId() {
		return supermarketCategoryId;
	}

	public void setSupermarketCategoryId(int supermarketCategoryId) {
		this.supermarketCategoryId = supermarketCategoryId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public int getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(int updateBy) {
		this.updateBy = updateBy;
	}

	public long getUpdateOn() {
		return updateOn;
	}

	public void setUpdateOn(long updateOn) {
		this.updateOn = updateOn;
	}

	@Override
	protected void init(JSONObject data) throws JSONException {
		setBrandsId(data.optInt("brandsId"));
		setCczxId(data.optLong("cczxId"));
		setCode(data.optString("code"));
		setCreateBy(data.optInt("createBy"));
		setCreateOn(data.optLong("createOn"));
		// optDouble yields NaN, not 0, when "price" is absent or not numeric.
		setPrice(data.optDouble("price"));
		setPic(data.optString("pic"));
		setRemark(data.optString("remark"));
		
		// optString returns an empty string for a missing key and the JSON text for an object
		// value, so this check skips absent or empty entries before parsing.
		if (!TextUtils.isEmpty(data.optString("skuPro"))) {
			setToSelectbean((ShowSelectBean) setObject(ShowSelectBean.class,
					data.optString("skuPro")));
		}
		
		if (!TextUtils.isEmpty(data.optString("sku"))) {
			setSku((SkuBean) setObject(SkuBean.class,
					data.optString("sku")));
			// Order matters: this runs after the earlier setPrice, so the SKU price wins, and an
			// SKU without "price" puts NaN here.
			setPrice(sku.getPrice());
			setGoodsSpec("已选：" + sku.getSkuValueStr());
			setSkuId("" + sku.getSkuId());
		}
		
		setName(data.optString("name"));
		// Explicit 0 default, the same value optLong gives without one.
		setGoodsId(data.optLong("goodsId", 0));
		setSupermarketCategoryId(data.optInt("supermarketCategoryId"));
		setDmId(data.optLong("dmId"));
		setStatus(data.optInt("status"));
		setStockQuantity(data.optInt("stockQuantity"));
		setSupplierId(data.optString("supplierId"));
		setUpdateBy(data.optInt("updateBy"));
		setUpdateOn(data.optLong("updateOn"));
	}
}
