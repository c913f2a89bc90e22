/*
 * Base fragment that relays each lifecycle callback to registered FragmentLifecycle listeners and
 * pushes its stored toolbar settings to an ActivityBaseCompat host whenever it is resumed or
 * unhidden. Navigation, the loading and empty views, and error display are delegated to the host
 * activity, and quietly skipped when the host is not of the needed type. onFirstShow runs once
 * after setLoadState(STATE_PENDING), on the first visible resume or unhide. For results, the
 * caller passes a request code with startFragmentForResult, and the target calls setResult and
 * then finishWithResult, which closes it and reports to its resultListener.
 */
package com.pridatra.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.activity.FragmentActivityBase;
import com.pridatra.app.fragment.lifecycle.FragmentLifecycle;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.model.response.ResObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment基类
 */
public abstract class FragmentBaseCompat extends Fragment implements ResultListener, ApiClient.ResponseCallback {
    /**
     * 未执行{@link #onFirstShow()}
     */
    public static final int STATE_PENDING = 1;

    /**
     * fragment 已显示，执行过{@link #onFirstShow()}
     */
    public static final int STATE_SHOWN = 2;

    /**
     * {@link #startFragmentForResult(int, Class, Map)}请求码标识
     */
    public static final String REQUEST_CODE_KEY = "___request_code___";

    /**
     * 无请求码
     */
    public static final int NO_REQUEST_CODE = -1;

    /**
     * Result codes for setResult; resultCode holds RESULT_CANCELED until setResult replaces it.
     */
    public static final int RESULT_CANCELED = 0;

    public static final int RESULT_OK = 1;

    /**
     * The toolbar values below are only stored by their setters. onResume and onHiddenChanged
     * apply them to the host, where 0 or an empty title selects a default.
     */
    private CharSequence title;

    private int navigationIconRes;

    private int titleColor;

    private int toolbarBackgroundRes;

    private int menuRes;

    /**
     * Starts at 0, which is neither STATE_PENDING nor STATE_SHOWN, so onFirstShow never fires
     * unless setLoadState(STATE_PENDING) is called first.
     */
    private int loadState;

    /**
     * The outer and inner fragments are only stored and returned by the accessors; nothing in this
     * class reads them.
     */
    private FragmentBaseCompat outerFragment;

    private FragmentBaseCompat innerFragment;

    /**
     * fragment生命周期回调
     */
    private ArrayList<FragmentLifecycle> lifecycleListeners = new ArrayList<>();

    /**
     * The only receiver that finishWithResult notifies. startFragmentForResult does not set it, so
     * it has to come through setResultListener.
     */
    private ResultListener resultListener;

    private int resultCode = RESULT_CANCELED;

    private Bundle resultData;

    /**
     * Becomes true in setResult and is never reset; finishWithResult refuses to run while it is
     * false.
     */
    private boolean resultSet = false;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * getString needs the fragment attached to a context, so call this no earlier than onAttach.
     */
    public void setTitle(@StringRes int titleRes) {
        setTitle(getString(titleRes));
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setNavigationIcon(int navigationIconRes) {
        this.navigationIconRes = navigationIconRes;
    }

    public void setToolbarBackground(int toolbarBackgroundRes) {this.toolbarBackgroundRes = toolbarBackgroundRes;}

    public void setMenuRes(int menuRes) {
        this.menuRes = menuRes;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle fl : lifecycleListeners) {
                fl.onActivityCreated(savedInstanceState);
            }
        }
        // Unless isToolbarDisabled returns true, menu clicks on the host toolbar go to
        // onMenuItemSelected and are always reported as consumed.
        if (!isToolbarDisabled() && getActivity() instanceof ActivityBaseCompat) {
            ((ActivityBaseCompat) getActivity()).setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onMenuItemSelected(item);
                    return true;
                }
            });
        }

    }

    /**
     * Returns true only when the host is a FragmentActivityBase, after asking it to pop. Any other
     * host gets false and nothing is done.
     */
    public boolean onBackClick(View v) {
        boolean flag = false;
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).popFragment();
            flag = true;
        }
        return flag;
    }

    /**
     * The navigation helpers below only delegate to a FragmentActivityBase host and silently do
     * nothing under any other activity.
     */
    public final void startFragment(Class<? extends FragmentBaseCompat> clazz, Map<String, Object> params) {
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).openFragment(clazz, params);
        }
    }

    public final void startFragment(@AnimRes int enterAnim, @AnimRes int exitAnim, @NonNull Class<? extends FragmentBaseCompat> clazz, Map<String, Object> params) {
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).openFragmentAnimated(enterAnim, exitAnim, clazz, params);
        }
    }

    public final void startFragment(@AnimRes int enterAnim, @AnimRes int exitAnim, @NonNull Class<? extends FragmentBaseCompat> clazz) {
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).openFragmentAnimated(enterAnim, exitAnim, clazz, null);
        }
    }

    public final void startFragment(Class<? extends FragmentBaseCompat> clazz) {
        startFragment(clazz, null);
    }

    /**
     * This overload switches with animations through switchFragment. replaceFragment(Class) below
     * instead opens through openFragmentDefault and passes no parameters.
     */
    public final void replaceFragment(@AnimRes int enterAnim, @AnimRes int exitAnim, @NonNull Class<? extends FragmentBaseCompat> clazz, Map<String, Object> params) {
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).switchFragment(enterAnim, exitAnim, clazz, params);
        }
    }

    public final void goBack() {
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).popFragment();
        }
    }

    public final void replaceFragment(@NonNull Class<? extends FragmentBaseCompat> clazz) {
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).openFragmentDefault(clazz);
        }
    }

    public final void popToFragment(@NonNull Class<? extends FragmentBaseCompat> clazz) {
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).popToFragment(clazz);
        }
    }

    public FragmentBaseCompat getOuterFragment() {
        return outerFragment;
    }

    public FragmentBaseCompat getInnerFragment() {
        return innerFragment;
    }

    public void setOuterFragment(FragmentBaseCompat outerFragment) {
        this.outerFragment = outerFragment;
    }

    public void setInnerFragment(FragmentBaseCompat innerFragment) {
        this.innerFragment = innerFragment;
    }

    /**
     * Hook run at most once per pending state, from onResume or onHiddenChanged(false), whichever
     * first finds the fragment visible while it is STATE_PENDING.
     */
    public void onFirstShow() {
    }

    public void addLifecycleListener(FragmentLifecycle listener) {
        // Null listeners and ones already registered (compared by equals) are ignored. There is no
        // removal, and a listener added late misses the callbacks already delivered.
        if (listener != null && !lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listeners are notified after super, so they see the fragment already attached.
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onAttach(context);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The listeners' return values are ignored and the view comes from super, so subclasses
        // that need a layout override this method.
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onCreateView(inflater, container, savedInstanceState);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 参数
     *
     * @param key
     * @return
     */
    public String getStringArgument(String key) {
        // Returns null when the fragment has no arguments or the key is missing.
        Bundle bundle = getArguments();
        String result = null;
        if (bundle != null) {
            result = getArguments().getString(key);
        }
        return result;
    }

    public boolean getBooleanArgument(String key, boolean defValue) {
        Bundle bundle = getArguments();
        // defValue covers both the no-arguments case and a missing key.
        Boolean result = defValue;
        if (bundle != null) {
            result = getArguments().getBoolean(key, defValue);
        }
        return result;
    }

    public int getIntArgument(String key, int defValue) {
        Bundle bundle = getArguments();
        int result = defValue;
        if (bundle != null) {
            result = getArguments().getInt(key, defValue);
        }
        return result;
    }

    public <T extends Parcelable> ArrayList<T> getParcelableListArgument(String key) {
        Bundle bundle = getArguments();
        // Null when there are no arguments or no list under the key; the element type is not
        // checked against T.
        ArrayList<T> result = null;
        if (bundle != null) {
            result = getArguments().getParcelableArrayList(key);
        }
        return result;
    }

    /**
     * 设置当前加载状态,{@link #STATE_PENDING} or {@link #STATE_SHOWN}
     *
     * @param loadState
     */
    public void setLoadState(int loadState) {
        // There is no range check: any int is stored, but only STATE_PENDING changes behaviour in
        // onResume and onHiddenChanged.
        this.loadState = loadState;
    }

    /**
     * 得到当前的加载状态
     */
    public int getLoadState() {
        return loadState;
    }

    public void showLoading() {
        if (getActivity() instanceof ActivityBaseCompat)
            ((ActivityBaseCompat) getActivity()).showLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof ActivityBaseCompat)
            ((ActivityBaseCompat) getActivity()).hideLoading();
    }

    /**
     * 显示空界面
     */
    public void showEmptyView() {
        if (getActivity() instanceof ActivityBaseCompat)
            ((ActivityBaseCompat) getActivity()).showEmptyView();
    }

    /**
     * 隐藏空界面
     */
    public void hideEmptyView() {
        if (getActivity() instanceof ActivityBaseCompat)
            ((ActivityBaseCompat) getActivity()).hideEmptyView();
    }

    /**
     * 设置请求的监听器
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 获取通过{@link #startFragmentForResult(int, Class, Map)} 方法跳转的请求结果,结果通过{@link #setResult(int, Bundle)} 设置
     *
     * @param requestCode 请求码
     * @param clazz       跳转的目标Fragment class
     * @param params      参数
     */
    public final void startFragmentForResult(int requestCode, Class<? extends FragmentBaseCompat> clazz, Map<String, Object> params) {
        // A null map is replaced with a new one; otherwise the caller's own map gains the
        // request-code entry.
        if (params == null)
            params = new HashMap<>();
        params.put(REQUEST_CODE_KEY, requestCode);
        // Opens the target with the fixed open_right_in and close_left_out animations. The target
        // later reads REQUEST_CODE_KEY back with getIntArgument.
        replaceFragment(R.anim.open_right_in, R.anim.close_left_out, clazz, params);
    }

    /**
     * 设置返回结果
     */
    public final void setResult(int resultCode, Bundle data) {
        // A later call overwrites the earlier code and data; nothing is delivered until
        // finishWithResult.
        this.resultCode = resultCode;
        this.resultData = data;
        resultSet = true;
    }

    /**
     * 结束当前Fragment.返回结果数据,触发{@link #onResult(int, int, Bundle)}
     */
    public final void finishWithResult() {
        if (!resultSet) {
            throw new RuntimeException("请先调用setResult方法");
        }
        // Pops the back stack, then also removes this fragment directly while allowing state loss.
        // The commit runs asynchronously, so the activity and view are still reachable for hiding
        // the keyboard below.
        goBack();
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // Called last, with the request code taken from the arguments, or NO_REQUEST_CODE (-1)
        // when the fragment was opened without one.
        if (resultListener != null)
            resultListener.onResult(getIntArgument(REQUEST_CODE_KEY, NO_REQUEST_CODE), resultCode, resultData);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Bundle data) {
        //to be override
    }

    @Override
    public void onResponse(String url, ResObj obj, boolean isJson) {
        // Only a non-zero code other than 100083 and 100082 is shown as an error, passed with
        // status 200 and the response message. For example, code 1 shows obj.getMsg() and code 0
        // shows nothing. obj must not be null.
        if (obj.getCode() != 0 && 100083 != obj.getCode() && 100082 != obj.getCode() && getActivity() instanceof ActivityBaseCompat)
            ((ActivityBaseCompat) getActivity()).showError(url, 200, obj.getMsg());
    }

    @Override
    public void onError(String url, int statusCode, String content) {
        // Errors are passed to the host unchanged, with the given status code.
        if (getActivity() instanceof ActivityBaseCompat)
            ((ActivityBaseCompat) getActivity()).showError(url, statusCode, content);
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden skips onFirstShow here and gets it from
        // onHiddenChanged(false) instead.
        if (isPendingFirstShow() && !isHidden()) {
            onFirstShow();
            loadState = STATE_SHOWN;
        }
        // Every setting is rewritten on each resume, with defaults for unset ones, so a fragment
        // with a toolbar replaces whatever an earlier fragment left on the host's toolbar.
        if (getActivity() instanceof ActivityBaseCompat && hasToolbar()) {
            if (navigationIconRes != 0) {
                ((ActivityBaseCompat) getActivity()).setNavigationIcon(navigationIconRes);
            } else {
                ((ActivityBaseCompat) getActivity()).setNavigationIcon(R.drawable.return_btn);
            }
            if (!TextUtils.isEmpty(title)) {
                getActivity().setTitle(title);
            } else {
                getActivity().setTitle("");
            }
            if (titleColor != 0) {
                getActivity().setTitleColor(titleColor);
            } else {
                getActivity().setTitleColor(getResources().getColor(R.color.white));
            }
            if (toolbarBackgroundRes != 0) {
                ((ActivityBaseCompat) getActivity()).setToolbarBackground(toolbarBackgroundRes);
            } else {
                ((ActivityBaseCompat) getActivity()).setToolbarBackground(R.color.toolbar_background_color);
            }
            if (menuRes != 0) {
                ((ActivityBaseCompat) getActivity()).setToolbarMenu(menuRes);
            } else {
                ((ActivityBaseCompat) getActivity()).clearToolbarMenu();
            }
        }
        // Listeners run only after onFirstShow and the toolbar setup have finished.
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onResume();
            }
        }
    }

    /**
     * Subclasses return false to leave the host toolbar untouched on resume and unhide.
     */
    protected boolean hasToolbar() {return true;}

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onDestroyView();
            }
        }
        // The host's empty view and loading indicator are hidden so they do not outlive this
        // fragment's view.
        hideEmptyView();
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onDestroy();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (lifecycleListeners.size() > 0) {
            for (FragmentLifecycle listener : lifecycleListeners) {
                listener.onDetach();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Repeats the onResume steps for a fragment shown again by hide and show, except that
        // lifecycle listeners are not notified. Edits to the toolbar block have to be made in both
        // places.
        if (!hidden) {
            if (isPendingFirstShow()) {
                onFirstShow();
                loadState = STATE_SHOWN;
            }
            if (getActivity() instanceof ActivityBaseCompat && hasToolbar()) {
                if (navigationIconRes != 0) {
                    ((ActivityBaseCompat) getActivity()).setNavigationIcon(navigationIconRes);
                } else {
                    ((ActivityBaseCompat) getActivity()).setNavigationIcon(R.drawable.return_btn);
                }
                if (!TextUtils.isEmpty(title)) {
                    getActivity().setTitle(title);
                } else {
                    getActivity().setTitle("");
                }
                if (titleColor != 0) {
                    getActivity().setTitleColor(titleColor);
                } else {
                    getActivity().setTitleColor(getResources().getColor(R.color.white));
                }
                if (toolbarBackgroundRes != 0) {
                    ((ActivityBaseCompat) getActivity()).setToolbarBackground(toolbarBackgroundRes);
                } else {
                    ((ActivityBaseCompat) getActivity()).setToolbarBackground(R.color.toolbar_background_color);
                }
                if (menuRes != 0) {
                    ((ActivityBaseCompat) getActivity()).setToolbarMenu(menuRes);
                } else {
                    ((ActivityBaseCompat) getActivity()).clearToolbarMenu();
                }
            }
        }
    }

    /**
     * Receives the toolbar menu clicks registered in onActivityCreated; the default does nothing.
     */
    protected void onMenuItemSelected(MenuItem item) {}

    protected boolean isPendingFirstShow() {
        return STATE_PENDING == loadState;
    }

    /**
     * 取消toolbar菜单点击监听
     *
     * @return true-不给toolbar设置菜单点击监听
     */
    protected boolean isToolbarDisabled() {
        return false;
    }

    /**
     * Clears only the menu; the icon, title, colour and background stay as they were set.
     */
    public void resetToolbar() {
        if (getActivity() instanceof ActivityBaseCompat) {
            ((ActivityBaseCompat) getActivity()).clearToolbarMenu();
        }
    }
}
