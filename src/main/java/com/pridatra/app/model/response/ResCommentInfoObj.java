package com.pridatra.app.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺评价列表项. 列表头部一项只带一周评分 (mWeekLevel) 和标签统计 (mTagCount)
 */
public class ResCommentInfoObj implements Serializable {

    private List<Integer> mWeekLevel;
    private List<String> mTagCount;

    public List<Integer> getmWeekLevel() {
        return mWeekLevel;
    }

    public void setmWeekLevel(List<Integer> mWeekLevel) {
        this.mWeekLevel = mWeekLevel;
    }

    public List<String> getmTagCount() {
        return mTagCount;
    }

    public void setmTagCount(List<String> mTagCount) {
        this.mTagCount = mTagCount;
    }
}
