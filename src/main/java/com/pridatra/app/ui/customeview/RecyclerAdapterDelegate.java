/*
 * Contract for an object that supplies a RecyclerView adapter's view types, holder creation and
 * binding, whether each position is enabled, and prepare and release hooks.
 */
package com.pridatra.app.ui.customeview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Interface to define adapter methods
 */
public interface RecyclerAdapterDelegate {

  int getItemType(int position);

  RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

  void prepare();

  void release();

  void bindViewHolder(RecyclerView.ViewHolder holder, int position);

  boolean isEnabled(int position);
}
