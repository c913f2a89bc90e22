/*
 * Loads one order by the id passed in the fragment arguments, fills a detail screen with it, and
 * offers actions that depend on the order's status. onCreate reads the id and creates the request
 * helper, and onCreateView binds the views and then sends the load request. Every server reply
 * comes back through onResponse, which routes by request path. A successful load stores the order
 * in orderView and calls bindOrderView, which chooses which buttons show and wires them to
 * confirmation or refund dialogs. Those dialogs send cancel, confirm-receipt or refund requests,
 * and a successful reply to any of them closes the host activity, while transport failures end in
 * onError.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityCompatBridge;
import com.pridatra.app.crosslineshopping.adapter.OrderGoodsAdapter2;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderGoodsView;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderView;
import com.pridatra.app.crosslineshopping.bean.request.ApplyRefundRequest;
import com.pridatra.app.crosslineshopping.bean.request.CancalHtOrderRequest;
import com.pridatra.app.crosslineshopping.view.OrdersRecyclerView;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.RoundedTextView;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.List;

/**
 * ApiRequest is built with this fragment, and the replies to its requests arrive through the
 * onResponse and onError overrides below.
 */
public class FragmentOrderDetail extends FragmentBaseCompat {
	private static final String logTag = FragmentOrderDetail.class.getSimpleName();
	/**
	 * Order to show, read from the arguments under order_id_key. It stays null when no arguments
	 * were supplied, and getLong yields 0 when the key is missing.
	 */
	private Long orderId;
	@BindView(R.id.rv_goods)
	RecyclerView rv_goods;           //商品列表
	@BindView(R.id.tv_total_price)
	TextView tv_total_price;         //总价
	@BindView(R.id.tv_real_price)
	TextView tv_real_price;          //实付款
	@BindView(R.id.tv_receiver)
	TextView tv_receiver;            //收货人
	@BindView(R.id.tv_phone)
	TextView tv_phone;               //联系电话
	@BindView(R.id.tv_address)
	TextView tv_address;             //地址
	@BindView(R.id.tv_good_spec)
	TextView tv_time;                //交易时间
	@BindView(R.id.tv_pay_way)
	TextView tv_pay_way;             //支付方式
	@BindView(R.id.tv_order_id)
	TextView tv_order_id;            //订单编号
	@BindView(R.id.tv_spec)
	TextView tv_spec;                //规格
	@BindView(R.id.tv_logistics_company)
	TextView tv_logistics_company;   //物流公司
	@BindView(R.id.tv_logistics_id)
	TextView tv_logistics_id;        //物流编号
	@BindView(R.id.btn_cancel)
	Button btn_cancel;
	@BindView(R.id.btn_confirm)
	Button btn_confirm;
	@BindView(R.id.btn_cancel_order)
	Button btn_cancel_order;
	@BindView(R.id.ll_btn_container)
	LinearLayout ll_btn_container;
	@BindView(R.id.paymentModeContainer)
	View paymentModeContainer;
	@BindView(R.id.conSubsidyTextView)
	TextView conSubsidyTextView;
	@BindView(R.id.conSubsidyMoneyTextView)
	TextView conSubsidyMoneyTextView;
	@BindView(R.id.conSubsidyContainer)
	RelativeLayout conSubsidyContainer;
	/**
	 * Created once in onCreate and shared by every request this screen sends, so all replies pass
	 * through the same onResponse.
	 */
	private ApiRequest httpRequester;
	/**
	 * Last order loaded, set only by a successful getHtOrderInfo reply. The button listeners read
	 * it at click time, not when they are wired.
	 */
	private HtOrderView orderView;
	/**
	 * Receipt answer from the shipped-refund dialog: 1 or 2 after a radio pick, null otherwise. It
	 * is reset on every close of that dialog, so a new dialog starts with no pick.
	 */
	private Integer receiveChoice;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != getArguments()) {
			orderId = getArguments().getLong("order_id_key");
		}
		// Must exist before onCreateView, which sends the load request through it straight away.
		httpRequester = new ApiRequest(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cs_fragment_order_detail, container, false);
		// Views are bound before the load starts, so bindOrderView, reached later from the reply,
		// finds the fields set.
		new ViewInjector(this, this, view);
		// Runs on every view creation, so a recreated view reloads the order. A null id goes out
		// as the text "null".
		loadOrderInfo(orderId);
		return view;
	}

	private void loadOrderInfo(Long orderId) {
		// The id is sent as the only element of the String array, and onResponse matches this
		// exact path string to route the reply.
		httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/getHtOrderInfo", true, new String[]{orderId + ""});
	}

	private void bindOrderView() {
		// Does nothing until an order has loaded.
		if (null != orderView) {
			List<HtOrderGoodsView> htOrderGoodsList = orderView.getHtOrderGoodsList();
			// Hidden first so that an empty or missing goods list leaves no list showing. A new
			// layout manager and adapter are built on each bind.
			rv_goods.setVisibility(View.GONE);
			if (null != htOrderGoodsList && !htOrderGoodsList.isEmpty()) {
				rv_goods.setVisibility(View.VISIBLE);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
				rv_goods.setLayoutManager(linearLayoutManager);
				OrderGoodsAdapter2 adapter = new OrderGoodsAdapter2(getContext());
				rv_goods.setAdapter(adapter);
				adapter.setData(htOrderGoodsList);
			}
			tv_total_price.setText("￥" + orderView.getCountMoney());
			// The discount row needs both a non-empty name and a positive amount. For example, a
			// name with deduction 5 shows "-￥5", while deduction 0 hides the row.
			if (!TextUtils.isEmpty(orderView.getConstantName()) && orderView.getDeductionPrice() > 0) {
				conSubsidyContainer.setVisibility(View.VISIBLE);
				conSubsidyTextView.setText(orderView.getConstantName());
				conSubsidyMoneyTextView.setText("-￥" + orderView.getDeductionPrice());
			} else {
				conSubsidyContainer.setVisibility(View.GONE);
			}
			tv_real_price.setText("￥" + orderView.getPayMoney());
			tv_receiver.setText(orderView.getConsignee());
			tv_phone.setText(orderView.getMphoneNo());
			tv_address.setText(orderView.getDetailAddr());
			// getCrtime() is unboxed, so an order without a creation time throws here and the rest
			// of the binding does not run.
			tv_time.setText(DateTimeHelper.formatDate(orderView.getCrtime().longValue(), "yyyy-MM-dd HH:mm"));
			// Shown by default and hidden only for payment way 0. Code -1 and any unlisted code
			// get the same label.
			paymentModeContainer.setVisibility(View.VISIBLE);
			switch (orderView.getPaymentWay()) {
				case 0: {
					paymentModeContainer.setVisibility(View.GONE);
				}
				break;
				case -1: {
					tv_pay_way.setText("快捷付款");
				}
				break;
				case 1: {
					tv_pay_way.setText("支付宝付款");
				}
				break;
				case 2: {
					tv_pay_way.setText("微信付款");
				}
				break;
				case 3: {
					tv_pay_way.setText("奖励消费");
				}
				break;
				case 4: {
					tv_pay_way.setText("补贴消费");
				}
				break;
				case 5: {
					tv_pay_way.setText("退款消费");
				}
				break;
				default: {
					tv_pay_way.setText("快捷付款");
				}
			}
			tv_order_id.setText(String.valueOf(orderView.getDmId()));
			// A null field leaves whatever text the view already holds instead of clearing it.
			if (null != orderView.getNoteMan()) {
				tv_spec.setText(String.valueOf(orderView.getNoteMan()));
			}
			if (null != orderView.getExpress()) {
				tv_logistics_company.setText(String.valueOf(orderView.getExpress()));
			}
			if (null != orderView.getExpressCode()) {
				tv_logistics_id.setText(String.valueOf(orderView.getExpressCode()));
			}
			// Only statuses 1, 4, 5 and 8 show action buttons. The other listed statuses hide all
			// three, and an unlisted status leaves visibility as it was.
			switch (orderView.getStatus()) {
				case 0: {
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
					btn_cancel_order.setVisibility(View.GONE);
				}
				break;
				case 1: {
					btn_cancel.setVisibility(View.VISIBLE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_cancel_order.setVisibility(View.GONE);
					btn_cancel.setText("取消订单");
					btn_confirm.setText("继续付款");
					// Opens a confirm dialog, and the cancel request is sent only if the user
					// agrees there.
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showCancelOrderDialog(orderView.getDmId().longValue());
						}
					});
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hands off to ActivityCompatBridge with operate 2 and the order id,
							// and that activity decides what opens.
							Intent intent = new Intent(getContext(), ActivityCompatBridge.class);
							intent.putExtra("from_page", OrdersRecyclerView.class.getName());
							intent.putExtra("operate", 2);
							intent.putExtra("order_id", orderView.getDmId());
							getContext().startActivity(intent);
						}
					});
				}
				break;
				case 2: {
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
					btn_cancel_order.setVisibility(View.GONE);
				}
				break;
				case 3: {
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
					btn_cancel_order.setVisibility(View.GONE);
				}
				break;
				case 4: {
					btn_cancel.setVisibility(View.VISIBLE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_cancel_order.setVisibility(View.GONE);
					btn_cancel.setText("申请退款");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Statuses 4 and 8 both pass op 4, which opens the dialog that asks
							// whether the goods arrived.
							handleRefund(orderView.getDmId(), 4);
						}
					});
					btn_confirm.setText("确认收货");
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//确认收货
							showConfirmReceiptDialog(orderView.getDmId().longValue());
						}
					});
				}
				break;
				case 5: {
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
					btn_cancel_order.setVisibility(View.VISIBLE);
					btn_cancel_order.setText("申请退款");
					btn_cancel_order.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// op 5 opens the refund dialog without the receipt question, and that
							// dialog always sends choice 0.
							handleRefund(orderView.getDmId(), 5);
						}
					});
				}
				break;
				case 6: {
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
					btn_cancel_order.setVisibility(View.GONE);
				}
				break;
				case 7: {
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
					btn_cancel_order.setVisibility(View.GONE);
				}
				break;
				case 8: {
					btn_cancel.setVisibility(View.VISIBLE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_cancel_order.setVisibility(View.GONE);
					btn_cancel.setText("申请退款");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleRefund(orderView.getDmId(), 4);
						}
					});
					btn_confirm.setText("确认收货");
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//确认收货
							showConfirmReceiptDialog(orderView.getDmId().longValue());
						}
					});
				}
				break;
				case 9: {
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
					btn_cancel_order.setVisibility(View.GONE);
				}
				break;
				default:
					break;
			}
		}
	}


	/**
	 * The reply lands in onResponse, which closes the activity on code 0.
	 */
	private void cancelOrder(String orderId) {
		CancalHtOrderRequest cancalHtOrderRequest = new CancalHtOrderRequest();
		cancalHtOrderRequest.setHtOrderId(orderId);
		httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/cancelHtOrder", cancalHtOrderRequest);
	}

	/**
	 * Reuses the cancel request type only to carry the id, but posts it to the confirm-receipt
	 * path.
	 */
	private void confirmReceipt(String orderId) {
		CancalHtOrderRequest request = new CancalHtOrderRequest();
		request.setHtOrderId(orderId);
		httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/userConfirmReceipt", request);
	}

	private void applyRefund(String orderId, String choice, String reason, String refundCnotent) {
		// Sends nothing, and shows no message, if the id, choice or reason is null or empty. The
		// dialogs check the reason first, so the user sees a toast instead.
		if (null != orderId && !orderId.equals("")
				&& null != reason && !reason.equals("")
				&& null != choice && !choice.equals("")) {
			ApplyRefundRequest applyRefundRequest = new ApplyRefundRequest();
			applyRefundRequest.setHtOrderId(orderId);
			applyRefundRequest.setChoice(choice);
			applyRefundRequest.setReason(reason);
			httpRequester.sendToServer(ApiConfig.serverUrl, "v1.0/htOrder/applyRefund", applyRefundRequest);
		}
	}

	//取消订单确认框
	private void showCancelOrderDialog(final long orderId) {
		final Dialog dialog = new Dialog(getActivity());
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_cancel_order, null);
		Button btn_negative = (Button) contentView.findViewById(R.id.btn_negative);
		Button btn_positive = (Button) contentView.findViewById(R.id.btn_positive);
		btn_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before sending, so it is already gone if the reply
				// closes the activity.
				cancelOrder(String.valueOf(orderId));
			}
		});
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content is added. The transparent background lets the inflated layout draw
		// its own shape.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(contentView);
		dialog.show();
	}

	//确认收货确认框
	private void showConfirmReceiptDialog(final long orderId) {
		final Dialog dialog = new Dialog(getActivity());
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_cancel_order, null);
		// Same layout as the cancel dialog with only the title changed, so the button ids are
		// shared.
		TextView title = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		title.setText("是否确认收到了货物？");
		Button btn_negative = (Button) contentView.findViewById(R.id.btn_negative);
		Button btn_positive = (Button) contentView.findViewById(R.id.btn_positive);
		btn_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				confirmReceipt(String.valueOf(orderId));
			}
		});
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(contentView);
		dialog.show();
	}

	//申请退款
	private void handleRefund(final Long orderId, int op) {
		// Any op other than 4 or 5 only shows a toast.
		if (op == 5) {
			showRefundNotSendDialog(orderId);
		} else if (op == 4) {
			showRefundSendDialog(orderId);
		} else {
			TipManager.getInstance().showToast(getContext(), "当前状态不允许退款");
		}
	}

	//未发货申请退款
	private void showRefundNotSendDialog(final Long orderId) {
		final Dialog dialog = new Dialog(getContext());
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_refund_not_send, null);
		RoundedTextView rtv_close = (RoundedTextView) contentView.findViewById(R.id.rtv_close);
		Button btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		final EditText et_refundReason = (EditText) contentView.findViewById(R.id.et_refundReason);
		rtv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty reason keeps the dialog open with a hint. Otherwise the choice sent is
				// always "0".
				if (null == et_refundReason.getText() || StringUtils.isEmpty(et_refundReason.getText())) {
					TipManager.getInstance().showToast(getContext(), "请输入退款原因");
				} else {
					dialog.dismiss();
					applyRefund(String.valueOf(orderId), String.valueOf(0), String.valueOf(et_refundReason.getText()), null);
				}
			}
		});
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(contentView);
		dialog.show();
	}

	//待收货申请退款
	private void showRefundSendDialog(final Long orderId) {
		final Dialog dialog = new Dialog(getContext());
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cs_dialog_refund_sended, null);
		RadioGroup rg_received_result = (RadioGroup) contentView.findViewById(R.id.rg_received_result);
		RoundedTextView rtv_close = (RoundedTextView) contentView.findViewById(R.id.rtv_close);
		Button btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		final EditText et_refundReason = (EditText) contentView.findViewById(R.id.et_refundReason);
		// Maps the radio ids to 1 or 2. For example, picking rb_not_receive_goods sends choice
		// "2". Any other id leaves receiveChoice unchanged.
		rg_received_result.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_received_goods: {
						receiveChoice = 1;
					}
					break;
					case R.id.rb_not_receive_goods: {
						receiveChoice = 2;
					}
					break;
					default:
						break;
				}
			}
		});
		rtv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is checked before the radio pick, so with both missing only the
				// reason hint appears.
				if (null == et_refundReason.getText() || StringUtils.isEmpty(et_refundReason.getText())) {
					TipManager.getInstance().showToast(getContext(), "请输入退款原因");
				} else if (null == receiveChoice) {
					TipManager.getInstance().showToast(getContext(), "请选择是否收到货物");
				} else {
					dialog.dismiss();
					applyRefund(String.valueOf(orderId), String.valueOf(receiveChoice), String.valueOf(et_refundReason.getText()), null);
				}
			}
		});
		// Clears the pick on every close, including close and submit, so reopening the dialog
		// needs a fresh choice.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				receiveChoice = null;
			}
		});
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(contentView);
		dialog.show();
	}

	/**
	 * Needs the fragment to be attached, since getActivity() returns null once it is detached.
	 */
	private void finishActivity() {
		//接口返回成功后关闭当前Activity
		getActivity().finish();
	}

	//请求成功的回调
	@Override
	public void onResponse(String url, ResObj resObj, boolean data_is_ready_in_cache) {
		Log.e(logTag, "onRequestSuccess");
		Log.e(logTag, "url : " + url);
		Log.e(logTag, "resultCode : " + resObj.getCode());
		Log.e(logTag, "resultMsg : " + resObj.getMsg());
		// Routes by comparing url with the same path strings the senders use, so a renamed path
		// must change in both places.
		if (url.equals("v1.0/htOrder/getHtOrderInfo")) {
			if (resObj.getCode() == 0) {
				Object object = resObj.getData();
				// A code-0 reply whose data is not an HtOrderView shows a retry toast and leaves
				// the screen unbound.
				if (object instanceof HtOrderView) {
					//加载订单成功
					orderView = (HtOrderView) resObj.getData();
					bindOrderView();
				} else {
					TipManager.getInstance().showToast(getActivity(), "刷新订单失败,请重试");
				}
			} else {
				TipManager.getInstance().showToast(getActivity(), "取消订单失败,请重试");
			}
		} else if (url.equals("v1.0/htOrder/cancelHtOrder")) {
			if (resObj.getCode() == 0) {
				// On success the server message is shown and the host activity closes, so this
				// screen is not refreshed afterwards.
				TipManager.getInstance().showToast(getActivity(), resObj.getMsg());
				finishActivity();
			} else {
				TipManager.getInstance().showToast(getActivity(), "取消订单失败,请重试");
			}
		} else if (url.equals("v1.0/htOrder/applyRefund")) {
			if (resObj.getCode() == 0) {
				TipManager.getInstance().showToast(getActivity(), resObj.getMsg());
				finishActivity();
			} else {
				// Refund and confirm-receipt failures show the server's own message.
				TipManager.getInstance().showToast(getActivity(), resObj.getMsg());
			}
		} else if (url.equals("v1.0/htOrder/userConfirmReceipt")) {
			if (resObj.getCode() == 0) {
				TipManager.getInstance().showToast(getActivity(), resObj.getMsg());
				finishActivity();
			} else {
				TipManager.getInstance().showToast(getActivity(), resObj.getMsg());
			}
		}
	}

	//请求失败的回调
	@Override
	public void onError(String url, int statusCode, String error) {
		Log.e(logTag, "onRequestError");
		Log.e(logTag, "url : " + url);
		Log.e(logTag, "statusCode : " + statusCode);
		Log.e(logTag, "error : " + error);
		// Known codes replace the error with a string resource; for example, -5 gives the
		// server-busy text. Any other code shows the raw error text in the dialog.
		switch (statusCode) {
			case -2: {   //time out
				error = getActivity().getString(R.string.tip_network_time_out);
				break;
			}
			case -4: {
				error = getActivity().getString(R.string.tip_network_error);
				break;
			}
			case -3:
			case -5:
			case -6: {
				error = getActivity().getString(R.string.server_busy_retry_later);
				break;
			}
			default:
				break;
		}
		TipManager.getInstance().showDialog(getActivity(), error);
	}

	@Override
	protected boolean hasToolbar() {
		return false;
	}
}
