/*
 * Persistence helpers over one FinalDb instance created when the class loads, covering three
 * tables: users stored as JSON inside UserDBModel rows keyed by dmId, search-history rows, and
 * shopping-cart SubCartBean rows. User writes go through saveOrUpdateUser, which calls findUser
 * first to choose between insert and update. Cart rows are matched by goodsId and userId in the
 * where clause and then by SubCartBean.isSame. Rows added while logged out carry userId 0 until
 * getCartItems moves them to the logged-in user.
 */
package com.pridatra.app.utils;

import android.text.TextUtils;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.model.SearchHistory;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserDBModel;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DbOperateUtil {
	public static final String TAG = "DBOperateUtil";
	/**
	 * Shared by every method here; many of them return or skip their work while it is null.
	 */
	private static FinalDb database;

	static {
		database = FinalDb.create(BuglyApplication.instance, false);
	}

	public static FinalDb getDb() {
		return database;
	}
	
	public static void saveUser(User user) {
		saveOrUpdateUser(user);
	}

	public static void saveUsers(List<User> users){
		if (users!=null&&users.size()>0) {
			LogUtils.info(TAG, "保存用户数据： "+users);
			for (User user : users) {
				saveUser(user);
			}
		}

    }
	
	/**
	 * Looks up rows by dmId and parses the first row's JSON into a User; an empty id, no rows or
	 * unparsable JSON all give null.
	 */
	public static User findUser(String userId){
		User user= null;
		if (database==null|| TextUtils.isEmpty(userId)) {
			return null;
		}
		List<UserDBModel> findAllByWhere = database.findAllByWhere(UserDBModel.class, "dmId="+userId);
		if (findAllByWhere==null||findAllByWhere.size()==0) {
			LogUtils.info(TAG, "未找到当前用户 : "+userId);
			return null;
		}
		UserDBModel userModel = findAllByWhere.get(0);
		// Duplicate rows for one dmId are collapsed: all are deleted and the first is saved back,
		// leaving a single row for later lookups.
		if (findAllByWhere.size()>1) {
			deleteUserByDmId(userId);
			getDb().save(userModel);
		}
		user = JsonUtil.parseJson(userModel.getUserJson(), User.class);
		return user;
	}
	
	public static void saveOrUpdateUser(User user){
		if (user!=null) {
			// The id is made a string only to feed findUser; the stored row holds the whole User
			// serialized by JsonUtil.toJson.
			String userId = user.getDmId()+"";
			String userJson = JsonUtil.toJson(user);
			UserDBModel userModel = new UserDBModel(userJson, user.getDmId());
			if (findUser(userId)==null) {
				database.save(userModel);
			}else {
				database.update(userModel, "dmId="+user.getDmId());
			}
		}
	}
	
	public static void deleteUserByDmId(String dmId){
		database.deleteByWhere(UserDBModel.class,"dmId="+dmId);
	}
	public static void deleteUserById(long id){
		database.deleteByWhere(UserDBModel.class, "dmId="+id);
	}
	
	/**
	 * 保存搜索记录
	 */
	public static void saveSearchHistory( SearchHistory history ) {
		try{
			if (history!=null) {
				if (database!=null){
					// Deleting any row with the same searchName before saving keeps each term once
					// and gives it the newest id, so it sorts first under the id desc order used
					// by the getters.
					deleteSearchHistory(history.getSearchName());
					database.save(history);
				}
				List<SearchHistory> histories = getSearchHistories();
				if (histories!=null && histories.size()>10) {
					removeSearchHistory(histories.get(histories.size()-1));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void deleteSearchHistory (String name) {
		if (!TextUtils.isEmpty(name)) {
			// 单引号转义，避免拼接SQL出错
			database.deleteByWhere(SearchHistory.class,"searchName='"+name.replace("'", "''")+"'");
		}
	}

	/**
	 * 获取搜索记录
	 */
	public static List<SearchHistory> getSearchHistories() {
		List<SearchHistory> histories = null;
		if (database!=null) {
			// A null where clause with this order string returns every row, newest id first.
			histories = database.findAllByWhere(SearchHistory.class, null, "id desc");
		}
		return histories;
	}

	/**
	 * 获取最近搜索记录
	 *
	 * @return 不超过10条记录
	 */
	public static  List<SearchHistory> getRecentSearchHistories() {
		List<SearchHistory> histories = null;
		try {
			if (database != null) {
				// The limit rides in the order-by argument, so the query ends in limit 10 and at
				// most 10 rows return.
				histories = database.findAllByWhere(SearchHistory.class, null, "id desc limit 10");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
			return histories;
	}

	public static void removeSearchHistory( SearchHistory history ) {

		if (database!=null) {

		}
	}

	/**
	 * 清除所有搜索历史记录
	 */
	public static void clearSearchHistory() {
		try{
			if (database!=null) {
				database.deleteByWhere(SearchHistory.class, "1=1");
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 商城购物车
	 */
	public static void addToCart(SubCartBean cartBean) {

		// Adds one unit: a stored row for the same goods and user that isSame cartBean gets
		// buyCount + 1; otherwise cartBean is saved as a new row, both when no rows exist and when
		// none of them match.
		boolean isContain = false;

		if (database!=null) {

			//同种货物
			ArrayList<SubCartBean> sub  = (ArrayList<SubCartBean>) database
					.findAllByWhere(SubCartBean.class, "goodsId="+ cartBean.getGoodsId()+" and userId="+cartBean.getUserId());

			if(sub.size()>0){
				for(int i=0; i<sub.size(); i++){
					// 相同货物，只加数量
					if (sub.get(i).isSame(cartBean)){
						sub.get(i).setBuyCount(sub.get(i).getBuyCount()+1);
						database.update(sub.get(i));
						isContain = true;
						break;
					}
				}

			} else {
				//插入
				try{
					if (cartBean != null && database != null) {
						database.save(cartBean);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				return;
			}

			//需要额外插入
			if(!isContain){

				try{
					if (cartBean != null && database != null) {
						database.save(cartBean);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				return;
			}
		}
	}

	/**
	 * 商城购物车
	 */
	public static void reduceCartItem(SubCartBean cartBean) {

		// Lowers buyCount by 1 on the first matching stored row and writes it back; with no match
		// nothing changes, and a count of 1 becomes 0 while the row stays.
		if (database!=null) {

			//同种货物
			ArrayList<SubCartBean> sub = (ArrayList<SubCartBean>) database.findAllByWhere(SubCartBean.class, "goodsId="+ cartBean.getGoodsId()+" and userId="+cartBean.getUserId());

			if (sub.size() > 0) {
				for (int i = 0; i < sub.size(); i++) {
					if (sub.get(i).isSame(cartBean)) {
						sub.get(i).setBuyCount(sub.get(i).getBuyCount() - 1);
						database.update(sub.get(i));
						return;
					}
				}
				return;
			}
		}
	}

	public static void updateCartItem(SubCartBean cartBean) {
		if (database != null) {
			database.update(cartBean);
		}
	}

	public static void deleteCartItem(SubCartBean cartBean) {
		if (database != null) {
			database.delete(cartBean);
		}
	}

	public static void clearCart() {
		if (database != null) {
			// Deletes only the logged-in user's rows, so UserUtils.getLoginUser().getUser() must
			// be non-null here.
			database.deleteByWhere(SubCartBean.class, " userId="+ UserUtils.getLoginUser().getUser().getDmId());
		}
	}

	public static ArrayList<SubCartBean> getCartItems() {
		if (database != null) {

			// On login, guest rows (userId 0) are merged: each gets the user's dmId; where it
			// isSame a user row, the counts are summed into that user row and the guest row
			// deleted, otherwise the guest row is updated under its new owner.
			if(LoginUtils.isLoggedIn()){
				ArrayList<SubCartBean> sub1 = (ArrayList<SubCartBean>) database.findAllByWhere(SubCartBean.class, " userId = 0 ");
				ArrayList<SubCartBean> sub2 = (ArrayList<SubCartBean>) database.findAllByWhere(SubCartBean.class, " userId="+ UserUtils.getLoginUser().getUser().getDmId());

				if(sub1.size()>0){
					for (int i=0; i<sub1.size(); i++){
						sub1.get(i).setUserId(UserUtils.getLoginUser().getUser().getDmId());
						if(sub2 != null && sub2.size()>0){
							for(int j=0;j<sub2.size(); j++){
								//未登录时添加的和之前登录时添加的不能重复
								if (sub1.get(i).isSame(sub2.get(j))){
									sub2.get(j).setBuyCount(sub1.get(i).getBuyCount() + sub2.get(j).getBuyCount());
									updateCartItem(sub2.get(j));
									// 删除已经加入的未登录时购物车中的商品
									deleteCartItem(sub1.get(i));
								} else {
									// 将未登录时购物车中的商品归属转到已登录的某个用户名下
									updateCartItem(sub1.get(i));
								}
							}
						} else {
							// 如果已登录时添加的购物车为空，将未登录时购物车中的商品归属转到已登录的某个用户名下
							updateCartItem(sub1.get(i));

						}
					}

				}
			}

			// Returns the logged-in user's rows, or the userId 0 guest rows when UserUtils has no
			// user; null comes back only when the database is null.
			return (ArrayList<SubCartBean>) database.findAllByWhere(SubCartBean.class, " userId=" +
					(UserUtils.getLoginUser().getUser() == null ? "0" : UserUtils.getLoginUser().getUser().getDmId()));
		}

		return null;
	}

}
