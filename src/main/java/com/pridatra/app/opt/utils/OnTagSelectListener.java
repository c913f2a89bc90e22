/*
 * Callback that FlowTagLayout calls after each tag click in a selectable mode, with a copied list
 * of positions.
 */
package com.pridatra.app.opt.utils;

import java.util.List;

/**
 * 标签选中变化的回调, selectedList 为选中标签的位置
 */
public interface OnTagSelectListener {
    void onTagSelect(FlowTagLayout parent, List<Integer> selectedList);
}
