/*
 * Small list helpers: moveToEnd uses indexOf for its start position and then swaps that element
 * rightward, subtractList edits its second argument in place, and printList logs each element's
 * toString under the class tag.
 */
package com.pridatra.app.utils;

import java.util.Iterator;
import java.util.List;

public class CollectionUtil {

	private final static String TAG = "CollectionUtil";

	/**
	 * 将 数组中指定项 移至末尾元素
	 * 
	 */
	public static void moveToEnd(List<String> list, String value) {
		// When nothing matches, indexOf returns list.size(), so the swap loop below never runs.
		int i = indexOf(list, value);
		while (i < list.size() - 1) {
			String temp = list.get(i);
			list.set(i, list.get(i+1)) ;
			list.set(i+1, temp);
			i++;
		}
	}
	
	
	public static int indexOf(List<String> list, String value) {
		int index = 0;
		Iterator<String> iterator = list.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object == value) {
				break;
			} else {
				index++;
			}
		}
		return index;
	}


	public static <T> void printList(List<T> list) {
		for (T t : list) {
			LogUtils.debug(TAG, t.toString());
		}
	}

	/**
	 * 从list2中除去list1中已有的元素
	 */
	public static <T> List<T> subtractList(List<T> list1, List<T> list2) {
		for (int i = 0; i < list2.size(); i++) {
			for (int j = 0; j < list1.size(); j++) {
				if ((list2.get(i)).equals(list1.get(j))) {
					list2.remove(i);
					// Setting i to -1 makes the loop's i++ restart at 0; e.g. list1 [a] and list2
					// [a,b,a] leave list2 as [b], and list2 itself is returned.
					i = -1; // 重头再来
					break;
				}

			}
		}
		return list2;
	}
}
