/*
 * Hosts the supermarket category page in a WebView. onActivityCreated finds the views and builds a
 * ShowSelectPopup. Its confirm click copies the popup's product into a SubCartBean, stores it with
 * DbOperateUtil.addToCart, dismisses the popup, shows a toast and asks ActivitySuperMarket to
 * refresh the cart. ViewUtil.initWebViewWithCallbacks receives the popup and the retry layout. The
 * retry button hides that layout and reloads the same page, and onResume and onPause are forwarded
 * to the WebView.
 */
package com.pridatra.app.supermaket.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.activity.ActivitySuperMarket;
import com.pridatra.app.supermaket.ui.view.MyWebView;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.TipManager;

public class FragmentSuperCategory extends FragmentBaseCompat {
	private RelativeLayout rootView;
	private MyWebView webView;
	private LinearLayout tryMentionLayout;
	private TextView tryAgainView;
	private ShowSelectPopup popup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_supermarket_main, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.webView = (MyWebView) rootView.findViewById(R.id.wb_supermarket);
		tryMentionLayout = (LinearLayout) rootView.findViewById(R.id.ll_try_mention);
		tryAgainView = (TextView) rootView.findViewById(R.id.txt_try_again);
		popup = new ShowSelectPopup(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubCartBean scb = new SubCartBean();
				scb.copy(popup.getProduct());
				// The entry is saved before the popup is dismissed. The cart refresh after the
				// toast casts the host to ActivitySuperMarket, so this fragment only works inside
				// that activity.
				DbOperateUtil.addToCart(scb);
				popup.dismiss();
				TipManager.getInstance().showToast(getActivity(),"添加购物车成功！");
				((ActivitySuperMarket)getActivity()).refreshCart();
			}
		});

		ViewUtil.initWebViewWithCallbacks(getActivity(), webView, popup, rootView, tryMentionLayout);
		tryAgainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tryMentionLayout.setVisibility(View.GONE);
				// Uses the same URL as the first load, and UserUtils.getLocationParams() is called
				// again on every tap, so the current location values are sent.
				webView.loadUrl(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm/ppsh_cs/supermarket/classifiedHome.html?" + UserUtils.getLocationParams());
			}
		});

		// Loaded last, after initWebViewWithCallbacks has configured the WebView with the popup
		// and retry layout.
		webView.loadUrl(ServerAddress.getInstance().getBaseUrl() + "/qtz_sm/ppsh_cs/supermarket/classifiedHome.html?" + UserUtils.getLocationParams());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarded so that WebView work such as timers and media pauses and resumes with the
		// fragment instead of running while the fragment is hidden.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}
}
