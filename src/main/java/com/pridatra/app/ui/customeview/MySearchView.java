/*
 * A search bar made of an EditText with a cancel icon, plus done, message and search buttons, all
 * inflated from my_search_view and reported to one OnSearchViewActionListener as an action code
 * and a string. A TextWatcher animates the cancel icon in when text appears and out when the text
 * becomes empty, and uses the icon's enabled flag to tell an icon being hidden from one being
 * shown. The keyboard's search, done, go or Enter key sends ACTION_SEARCH when the text is
 * non-empty. The public setters adjust appearance, and clicks are routed through onClick.
 */
package com.pridatra.app.ui.customeview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pridatra.app.R;
import com.pridatra.app.model.SimpleAnimatorListener;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;

/**
 * 搜索输入框
 */
public class MySearchView extends RelativeLayout implements View.OnClickListener {

    /**
     * Log tag for the editor-action debug output.
     */
    private final static String TAG = MySearchView.class.getSimpleName();

    private View rootView;
    private EditText searchInput;
    /**
     * Single receiver for every action; set through setOnSearchViewActionListener.
     */
    private OnSearchViewActionListener listener;
    /**
     * Container around the input, whose background setMySearchViewEditBG changes.
     */
    private View editContainer;
    private TextView doneBtn;
    private View messageBtnContainer;
    private TextView messageCountView;
    private TextView searchBtn;

    public MySearchView(Context context) {
        super(context);
        initView();
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnSearchViewActionListener(OnSearchViewActionListener listener) {
        this.listener = listener;
    }

    /**
     * Action codes passed as the first argument of onSearchAction; extra carries the input text
     * for ACTION_DONE and ACTION_SEARCH and an empty string in every other case.
     */
    public interface OnSearchViewActionListener {
        int ACTION_SEARCH = 1;
        int ACTION_CANCEL = 2;
        int ACTION_DONE = 3;
        int ACTION_MESSAGE = 4;
        int ACTION_INPUT_CLICK = 5;

        void onSearchAction(int action, String extra);
    }

    private void initView() {
        // Inflating with this view as root attaches the layout, so the lookups below search inside
        // it.
        rootView = View.inflate(getContext(), R.layout.my_search_view, this);
        searchInput = (EditText) rootView.findViewById(R.id.searchInputView);
        // Clicking the input itself reports ACTION_INPUT_CLICK.
        searchInput.setOnClickListener(this);
        editContainer = rootView.findViewById(R.id.editTextView);
        doneBtn = (TextView) rootView.findViewById(R.id.doneBtn);
        messageBtnContainer = rootView.findViewById(R.id.messageBtnContainer);
        messageCountView = (TextView) rootView.findViewById(R.id.messageCountView);
        searchBtn = (TextView) rootView.findViewById(R.id.searchBtn);
        // Kept local because only the watcher uses this reference; onClick recognises the icon by
        // its id.
        final View cancelView = rootView.findViewById(R.id.cancelView);
        doneBtn.setOnClickListener(this);
        messageBtnContainer.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    // The shrink starts only while the icon is visible, so repeated empty edits
                    // don't start it again once the icon is hidden.
                    if (cancelView.getVisibility() == View.VISIBLE) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(500);
                        animatorSet.playTogether(ObjectAnimator.ofFloat(cancelView, "scaleX", 1.0f, 0),
                                ObjectAnimator.ofFloat(cancelView, "scaleY", 1.0f, 0));
                        animatorSet.addListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After the 500 ms shrink, if the text is still empty, the cancel
                                // icon is hidden and ACTION_CANCEL is sent to the listener.
                                if (TextUtils.isEmpty(searchInput.getText())) {
                                    cancelView.setVisibility(View.INVISIBLE);
                                    cancelView.setEnabled(false);
                                    listener.onSearchAction(OnSearchViewActionListener.ACTION_CANCEL, "");
                                }
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.start();
                        // Disabling right away marks the icon as on its way out: if the user types
                        // before the 500 ms end, the else branch sees it disabled and grows it
                        // back, and the end callback finds the text non-empty and leaves it shown.
                        cancelView.setEnabled(false);
                    }
                } else {
                    // Grows the icon when it is hidden or still shrinking (disabled); an icon that
                    // is visible and enabled is left alone.
                    if (cancelView.getVisibility() == View.INVISIBLE || !cancelView.isEnabled()) {
                        cancelView.setEnabled(true);
                        cancelView.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(500);
                        cancelView.setVisibility(View.VISIBLE);
                        animatorSet.playTogether(ObjectAnimator.ofFloat(cancelView, "scaleX", 0, 1.0f),
                                ObjectAnimator.ofFloat(cancelView, "scaleY", 0, 1.0f));
                        animatorSet.addListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                cancelView.setEnabled(true);
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.start();
                    }
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                LogUtils.debug(TAG, "actionId = " + actionId);
                // IME_NULL covers an Enter key press that isn't an editor action; empty text sends
                // nothing.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) && !StringUtils.isEmpty(v.getText().toString())) {
                    MySearchView.this.listener.onSearchAction(OnSearchViewActionListener.ACTION_SEARCH, searchInput.getText()
                            .toString());
                }
                // Returns true for every action id, so the default handling of the action, such as
                // the keyboard closing on done, never runs.
                return true;
            }
        });
    }

    // --------------------------------------- 外部调用的一系列方法 ---------------------------------------

    public void setSearchHint(String hint) {
        if (searchInput != null) {
            searchInput.setHint(hint);
        }
    }

    public void setInputType(int type) {
        if (searchInput != null) {
            searchInput.setInputType(type);
        }
    }

    public void setSearchInputViewBG(int resourceId) {
        if (searchInput != null) {
            searchInput.setBackgroundResource(resourceId);
        }
    }

    public void setMySearchViewEditBG(int resourceId) {
        // 0 is treated as no resource and leaves the current background.
        if (resourceId != 0) {
            editContainer.setBackgroundResource(resourceId);
        }
    }

    public void setDoneBtnVisibility(int visibility) {
        if (doneBtn != null) {
            doneBtn.setVisibility(visibility);
        }
    }

    public void setMessageBtnVisibility(int visibility) {
        if (messageBtnContainer != null) {
            messageBtnContainer.setVisibility(visibility);
        }
    }

    /**
     * Badge rule: 0 hides the view, 10 or more shows "9+", and any other value shows the number,
     * e.g. 5 shows "5".
     */
    public void setMessageCountShow(int messageCount) {
        if (messageCountView != null) {
            if (messageCount == 0) {
                messageCountView.setVisibility(View.GONE);
            } else if (messageCount >= 10) {
                messageCountView.setText("9+");
                messageCountView.setVisibility(View.VISIBLE);
            } else {
                messageCountView.setText("" + messageCount);
                messageCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSearchBtnVisibility(int visibility) {
        if (searchBtn != null) {
            searchBtn.setVisibility(visibility);
        }
    }

    public void setSearchBtnEnabled(boolean enabled) {
        if (searchBtn != null) {
            searchBtn.setEnabled(enabled);
        }
    }

    public void setEditTextSize(int editTextSize) {
        if (searchInput != null) {
            searchInput.setTextSize(editTextSize);
        }
    }

    public void setEditViewGravity(int gravity) {
        if (searchInput != null) {
            searchInput.setGravity(gravity);
        }
    }

    public String getInputText() {
        return searchInput != null ? searchInput.getText().toString() : null;
    }

    public void setClearFocus() {
        if (searchInput != null) {
            searchInput.clearFocus();
            // Also makes the input non-focusable, so it stays unfocusable until setFocusable(true)
            // is called on it, for example through getEditView.
            searchInput.setFocusable(false);
        }
    }

    public void setSearchInputViewText(String userName) {
        // Null or empty text is ignored, so this cannot clear the input; the cursor is placed
        // after the new text.
        if (searchInput != null && !TextUtils.isEmpty(userName)) {
            searchInput.setText(userName);
            searchInput.setSelection(userName.length());
        }
    }

    //--------------------------------------- 外部调用的一系列方法 ---------------------------------------

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing, including the cancel icon clearing the text.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.doneBtn:
                    listener.onSearchAction(OnSearchViewActionListener.ACTION_DONE, searchInput.getText().toString());
                    break;
                case R.id.messageBtnContainer:
                    listener.onSearchAction(OnSearchViewActionListener.ACTION_MESSAGE, "");
                    break;
                case R.id.searchBtn:
                    listener.onSearchAction(OnSearchViewActionListener.ACTION_SEARCH, searchInput.getText().toString());
                    break;
                case R.id.cancelView:
                    // Clearing the text also starts the watcher's shrink animation, whose end
                    // sends ACTION_CANCEL again if the text is still empty.
                    searchInput.setText("");
                    listener.onSearchAction(OnSearchViewActionListener.ACTION_CANCEL, "");
                    break;
                case R.id.searchInputView:
                    listener.onSearchAction(OnSearchViewActionListener.ACTION_INPUT_CLICK, "");
                    break;
            }
        }
    }

    /**
     * Returns the inner EditText itself, so callers can change it beyond what the setters here
     * offer.
     */
    public View getEditView() {
        return searchInput;
    }

}
