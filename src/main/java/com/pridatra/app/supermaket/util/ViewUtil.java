/*
 * Stateless helpers for the supermarket pages. They color the status bar, style the title bar, and
 * set up WebViews with the module's page and chrome clients. They also decode images downsampled,
 * show the no-pay-password dialog, compute the cart badge, and validate and mask ID card numbers.
 * initTitleView finds the title bar and hands it to styleTitleView; the other methods stand alone.
 */
package com.pridatra.app.supermaket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.supermaket.web.SupermarketWebChromeClient;
import com.pridatra.app.supermaket.web.WebPageClient;
import com.pridatra.app.ui.ActivityPayPassword;
import com.pridatra.app.wigdet.TitleView;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 超市及相关页面的视图工具 (通用的尺寸、文字工具在 utils.ViewUtil)
 */
public class ViewUtil {

    /**
     * 身份证号: 15 位或 18 位 (末位可为 X)
     */
    private static final String ID_CARD_REGEX = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";

    /**
     * 解码图片时长边不超过的像素数
     */
    private static final int MAX_BITMAP_SIZE = 800;

    /**
     * 状态栏着色为 colorRes (5.0 以上); 4.4 上只能设为半透明
     */
    public static void enableTranslucentStatus(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0 and above the translucent flag must be cleared and system bar backgrounds
            // drawn, otherwise setStatusBarColor has no visible effect. Below 4.4 nothing changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 取页面中 id 为 titleview 的标题栏并设置样式, 须在 setContentView 之后调用
     */
    public static TitleView initTitleView(Activity activity, int bgColorRes, int titleColorRes, String title) {
        // Before setContentView, findViewById returns null and styleTitleView then fails with a
        // NullPointerException.
        TitleView titleView = (TitleView) activity.findViewById(R.id.titleview);
        styleTitleView(titleView, bgColorRes, titleColorRes, title);
        return titleView;
    }

    /**
     * 标题栏的背景色、文字颜色 (颜色资源) 和标题
     */
    public static void styleTitleView(TitleView titleView, int bgColorRes, int titleColorRes, String title) {
        // Makes the title bar pad itself below a translucent status bar rather than drawing under
        // it.
        titleView.setFitsSystemWindows(true);
        titleView.setTitleBgColor(titleView.getResources().getColor(bgColorRes));
        titleView.setTitleColor(titleView.getResources().getColor(titleColorRes));
        titleView.setTitle(title);
        titleView.setTitleVisibility(View.VISIBLE);
    }

    /**
     * 页面 WebView: 超市的页面跳转和购物车协议由 WebPageClient 处理, JS 的 alert 由 SupermarketWebChromeClient 处理
     */
    public static void configureWebView(Activity activity, WebView webView) {
        // JavaScript and DOM storage are needed by the supermarket pages. Here WebPageClient is
        // built without a popup or root view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebPageClient(activity, webView));
        webView.setWebChromeClient(new SupermarketWebChromeClient(activity, webView));
    }

    /**
     * 超市首页/分类页的 WebView: 加入购物车时在 rootView 上弹出规格选择 popup, 页面加载失败时显示 errorView
     */
    public static void initWebViewWithCallbacks(Activity activity, WebView webView, ShowSelectPopup popup,
                                                View rootView, View errorView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Differs from configureWebView only in this client, which gets the popup, the root view
        // and an error view.
        WebPageClient client = new WebPageClient(activity, webView, popup, rootView);
        client.setErrorView(errorView);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new SupermarketWebChromeClient(activity, webView));
    }

    /**
     * 按长边不超过 MAX_BITMAP_SIZE 缩小解码图片文件, 无法解码时返回 null
     */
    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halves until both sides fit. For example, 3000x2000 gives 1500 at 2, then 750 and 500 at
        // 4, so sampleSize is 4. If the file can't be decoded, the bounds come back as -1, the
        // loop never runs, and the second decode returns null.
        while (options.outWidth / sampleSize > MAX_BITMAP_SIZE || options.outHeight / sampleSize > MAX_BITMAP_SIZE) {
            // Powers of two match what the decoder uses; other inSampleSize values are rounded
            // down anyway.
            sampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 提示尚未设置支付密码, 点击提示文字进入支付密码设置
     */
    public static void showNoPayPwdDialog(final Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fragment_no_pay_pwd_dialog, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
        // The window is configured before show so the fade animation and rounded white background
        // apply from the first frame.
        dialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_radius_rectangle_white_normal);
        // The dialog is 90% of the screen width given by BuglyApplication; its height follows the
        // content.
        int width = (int) (BuglyApplication.instance.getScreentSize().getWidth() * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tipText = (TextView) dialogView.findViewById(R.id.noPayPwdBottomTextView);
        tipText.setText(Html.fromHtml("&nbsp;您尚未设定支付密码，如需进行<br/>＂付款＂与＂兑换＂操作，请前往＂钱包＂<br/>&nbsp;<font color='#ff2d4b'>支付密码管理</font>进行设定！<font color='#ff2d4b'>现在去！</font>"));
        // Only the tip text is clickable. It opens pay-password setup and closes the dialog.
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ActivityPayPassword.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 购物车角标: 可购买商品的件数, 超过 99 显示 "99+", 没有时隐藏
     */
    public static void showCartBadge(TextView badgeView, List<SubCartBean> items) {
        // The badge counts units, not lines. For example, lines with buy counts 2 and 3, plus an
        // unused line with 5, give 5.
        int count = 0;
        if (items != null) {
            for (SubCartBean item : items) {
                if (!item.isUnUsed()) {
                    count += item.getBuyCount();
                }
            }
        }
        if (count > 0) {
            badgeView.setVisibility(View.VISIBLE);
            // For example, 120 shows "99+" and 7 shows "7".
            badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            badgeView.setVisibility(View.GONE);
            // The text is cleared as well, so a hidden badge holds no stale number.
            badgeView.setText("");
        }
    }

    public static boolean matchesPattern(String regex, String text) {
        // Null text gives false instead of an exception. Pattern.matches requires the whole text
        // to match.
        return text != null && Pattern.matches(regex, text);
    }

    public static boolean isIdCard(String text) {
        return matchesPattern(ID_CARD_REGEX, text);
    }

    /**
     * 身份证号只显示前 4 位和后 4 位, 其余为 *
     */
    public static String maskIdCard(String idCard) {
        // At 8 characters or fewer, showing the first and last four would reveal everything, so
        // the value is returned unchanged.
        if (idCard == null || idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder builder = new StringBuilder(idCard.substring(0, 4));
        // For example, an 18-character number keeps its first 4 and last 4 characters, with 10
        // stars between them.
        for (int i = 4; i < idCard.length() - 4; i++) {
            builder.append('*');
        }
        builder.append(idCard.substring(idCard.length() - 4));
        return builder.toString();
    }
}
