/*
 * Finds which phone contacts already have accounts, and lets the user follow those people or
 * invite the rest by SMS. On first use a dialog asks before contacts are read. Once a successful
 * upload has stored the contactsUpload flag, handler2 starts the load after 500 ms instead.
 * loadContactFriends reads contacts off the main thread and sends their joined numbers with
 * findContactFriends. onHttpResult then matches the returned users to the contacts and filters
 * both shared lists. FriendAdapter shows the users list with a follow toggle, and
 * ContactInviteAdapter shows the contacts still left to invite.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CatergoryTag;
import com.pridatra.app.model.Contact;
import com.pridatra.app.model.IndustryCatergory;
import com.pridatra.app.model.User;
import com.pridatra.app.model.UserRegion;
import com.pridatra.app.utils.ContactUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddContactsFriends extends FragmentBase implements Handler.Callback {
    private ListView listView;
    private TextView titleView;
    private View beingAddedContainer;
    /**
     * Passed to findContactFriends, and the only case that onHttpResult handles.
     */
    private final int requestCode = 1;//add friends
    /**
     * Users returned by the server, minus those already flagged as followers. This is the data
     * behind FriendAdapter.
     */
    private List<User> users = new ArrayList<>();
    private FriendAdapter friendAdapter;
    /**
     * Contacts read from the device. After a server reply, every contact whose number matched a
     * returned user is removed, leaving only people to invite. This is the data behind
     * ContactInviteAdapter.
     */
    private List<Contact> localContacts = new ArrayList<>();
    private ContactInviteAdapter contactInviteAdapter;
    private TextView localContactsTitleView;
    /**
     * Used only when access was granted before, to run the load later through handleMessage.
     */
    private Handler handler2;
    /**
     * One flag for every row. While any follow or unfollow request is pending, clicks on all
     * follow buttons are ignored. The request callback clears it only when activity is non-null.
     */
    private boolean followInProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_contacts_friends, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) rootView.findViewById(R.id.listView);
        titleView = (TextView) rootView.findViewById(R.id.beingAddedFriendsTitleView);
        beingAddedContainer = rootView.findViewById(R.id.beingAddedFriendsContainer);
        friendAdapter = new FriendAdapter();
        listView.setAdapter(friendAdapter);
        // A stored contactsUpload flag means an earlier upload succeeded, so the permission dialog
        // is skipped.
        SharedPreferences preferences = activity.getSharedPreferences("contactsAccessed", Context.MODE_PRIVATE);
        boolean haveAccess = preferences.getBoolean("contactsUpload", false);
        if (!haveAccess) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The negative button only closes the dialog, and the positive button, the
                    // only other one set, starts the load. The flag itself is saved only after a
                    // successful server reply.
                    if (id == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    } else {

                        loadContactFriends();
                    }
                }
            };
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage("应用需要访问你的通讯录，仅使用特征码识别用户，不会保存你的通讯录内容。")
                    .setPositiveButton("确定", listener).setNegativeButton("取消", listener)
                    .create();
            dialog.show();
        } else {
            handler2 = new Handler(this);
            // The message content is ignored. handleMessage loads contacts for any message it
            // receives.
            handler2.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        loadContactFriends();
        return true;
    }

    /**
     * Contacts are read on a background thread, and the numbers are posted from onPostExecute on
     * the main thread. Results replace the contents of localContacts, so each call starts from a
     * fresh list.
     */
    private void loadContactFriends() {
        //post phones  to server
        new AsyncTask<String, Integer, List<Contact>>() {
            @Override
            protected List<Contact> doInBackground(String... params) {
                // Runs on the background thread, so reading contacts does not block the UI.
                return loadLocalContacts(params);
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                onFriendsLoaded(contacts);
            }

            // Runs on the main thread, so it can touch views. Each call attaches a new
            // ContactInviteAdapter to listView2.
            protected void onFriendsLoaded(List<Contact> Contacts) {
                super.onPostExecute(Contacts);
                localContacts.clear();
                localContacts.addAll(Contacts);
                contactInviteAdapter = new ContactInviteAdapter();
                ListView listView1 = (ListView) rootView.findViewById(R.id.listView2);
                listView1.setAdapter(contactInviteAdapter);
                String contactNums = joinContactNumbers();
                // An empty joined string means no contacts were read. The fragment then closes
                // itself and shows a tip instead of calling the server.
                if (StringUtils.isEmpty(contactNums)) {//no contacts
                    if (activity != null) activity.onBackPressed();
                    TipManager.getInstance().showToast(activity, activity.getString(R.string.no_contact_friends), Toast.LENGTH_SHORT);
                    return;
                }
                // Matched by dismissLoadingDelayed at the end of onHttpResult, which runs for both
                // success and error replies.
                showLoading();
                HttpRequestManager.getInstance().findContactFriends(contactNums, requestCode, FragmentAddContactsFriends.this);
            }

            protected List<Contact> loadLocalContacts(String... params) {
                return ContactUtil.getContacts();
            }
        }.execute();
    }

    /**
     * Joins every contact's phone number with commas. For example, contacts numbered A and B give
     * "A,B", and an empty list gives an empty string.
     */
    private String joinContactNumbers() {
        StringBuffer sb = new StringBuffer();
        for (Contact localContact : localContacts) {
            sb.append(localContact.getPhoneNumber() + ",");
        }
        // Drops the comma after the last number. It is skipped when nothing was appended.
        if (sb.length() > 0)
            sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitleText("通讯录好友");
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult networkResult) {
        super.onHttpResult(requestCode, networkResult);
        int code = networkResult.getCode();
        // Code 0 is success. Any other code is looked up in Constants.errorMessages for both the
        // log and a long toast.
        if (code == 0) {//normal
            String usersStr;
            List<User> usersTemp;
            switch (requestCode) {
                case 1://add friends
                    if (activity == null && users != null) return;
                    // Saving the flag only after a successful reply means a failed upload shows
                    // the permission dialog again next time.
                    SharedPreferences preferences = activity.getSharedPreferences("contactsAccessed", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // 存入数据
                    editor.putBoolean("contactsUpload", true);
                    // 提交修改
                    editor.apply();
                    usersStr = networkResult.getObjectString("users");
                    usersTemp = networkResult.getObjectList(usersStr, User.class);
                    // A null list is treated as empty, so the clear and addAll below still replace
                    // the old users.
                    if (usersTemp == null) usersTemp = new ArrayList<>();
                    users.clear();
                    users.addAll(usersTemp);
                    List<User> myFollowers = new ArrayList<>();
                    List<Contact> beingFollowed = new ArrayList<>();
                    if (users.size() > 0) {
                        // Each user is compared with every contact by exact phone number. A match
                        // copies the contact's name onto the user and marks that contact as
                        // already registered. For example, contacts X and Y, plus one returned
                        // user with X's number, leave only Y to invite, and that user shows X's
                        // name.
                        for (int i = 0; i < users.size(); i++) {
                            if (users.get(i).getIsFollower()) {
                                myFollowers.add(users.get(i));
                            }
                            for (int j = 0; j < localContacts.size(); j++) {
                                if (localContacts.get(j).getPhoneNumber().equals(users.get(i).getMphonenum())) {
                                    users.get(i).setNameInLocalContacts(localContacts.get(j).getName());
                                    beingFollowed.add(localContacts.get(j));
                                }
                            }
                        }
                        LogUtils.debug(tag, "已经有的好友： " + myFollowers.size());
                        // Followers are removed only after the loop, because removing them inside
                        // it would shift the indexes the loop is walking.
                        users.removeAll(myFollowers);//删除掉已经关注了的好友
                        localContacts.removeAll(beingFollowed);
                        // contactInviteAdapter already exists here, because onFriendsLoaded
                        // creates it before sending this request.
                        contactInviteAdapter.notifyDataSetChanged();
                        localContactsTitleView = (TextView) rootView.findViewById(R.id.localContactsTitleView);
                        localContactsTitleView.setText(localContacts.size() + "个好友待邀请");
                        beingAddedContainer.setVisibility(View.VISIBLE);
                    } else {
                        beingAddedContainer.setVisibility(View.GONE);
                    }
                    // The count is taken after followers were removed, so it shows only the users
                    // not yet followed.
                    titleView.setText(users.size() + "个好友待添加");
                    friendAdapter.notifyDataSetChanged();
                    break;
            }
        } else {//error
            LogUtils.error(tag, Constants.errorMessages.get(code));
            TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code), Toast.LENGTH_LONG);
        }
        dismissLoadingDelayed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
        }
    }

    /**
     * Binds one row per entry in users. Each row shows the avatar and nickname, a gender tag or
     * category tag, the local contact name with the distance, and a follow toggle.
     */
    class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // An out-of-range or null entry gets a freshly inflated row with nothing bound and no
            // view holder tag.
            if (users == null || position >= users.size() || users.get(position) == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_add_contacts_friends_item, parent, false);
                return convertView;
            }
            // Sent as the request code of the follow or unfollow call.
            final int currentPosition = position;
            final User user = users.get(currentPosition);
            FriendViewHolder viewHolder;
            // A new row gets its views looked up once and stored in a tag. A recycled row reuses
            // the stored holder.
            if (convertView == null) {
                viewHolder = new FriendViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_add_contacts_friends_item, parent, false);
                viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
                viewHolder.femaleTagView = convertView.findViewById(R.id.femaleTagView);
                viewHolder.maleTagView = convertView.findViewById(R.id.maleTagView);
                viewHolder.serviceTagView = (TextView) convertView.findViewById(R.id.serviceTagView);
                viewHolder.introductionView = (TextView) convertView.findViewById(R.id.introdutionView);
                viewHolder.followButton = (Button) convertView.findViewById(R.id.followBtn);
                viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FriendViewHolder) convertView.getTag();
            }
            //headImg
            String headImgUrl = user.getHeadimg();
            // The configured suffix is appended to the stored image address before loading.
            headImgUrl += getString(R.string.headImageSuffix);
            ImageLoader.getInstance().displayImage(headImgUrl, viewHolder.headImageView, ImageOptionsUtils.getRoundedOptions(10));

            viewHolder.nicknameView.setText(user.getNickname());
            // User type 1 gets a gender tag, where sex 0 is female and any other value is male.
            // Every other type hides both gender tags and may show a category tag instead.
            if (user.getUserType() == 1) {//general user
                viewHolder.serviceTagView.setVisibility(View.GONE);
                if (user.getSex() == 0) {//female
                    viewHolder.femaleTagView.setVisibility(View.VISIBLE);
                    viewHolder.maleTagView.setVisibility(View.GONE);
                } else {//Mal
                    viewHolder.femaleTagView.setVisibility(View.GONE);
                    viewHolder.maleTagView.setVisibility(View.VISIBLE);
                }
                String signature = user.getSignat();
                if (StringUtils.isEmpty(signature)) {
                    signature = getString(R.string.no_sinature);
                }
            } else {
                viewHolder.serviceTagView.setVisibility(View.VISIBLE);//商户
                viewHolder.femaleTagView.setVisibility(View.GONE);
                viewHolder.maleTagView.setVisibility(View.GONE);
                List<IndustryCatergory> catergories = user.getCategorys();
                //catergory tag
                viewHolder.serviceTagView.setVisibility(View.GONE);
                // Only the first tag of the first category is shown. The tag view stays hidden if
                // any level is missing or null, or if the name is empty.
                if (catergories != null && catergories.size() > 0 && catergories.get(0) != null) {
                    IndustryCatergory category = catergories.get(0);
                    List<CatergoryTag> tags = category.getCategoryList();
                    if (tags != null && tags.size() > 0 && tags.get(0) != null) {
                        String name = tags.get(0).getName();
                        if (StringUtils.isEmpty(name)) {
                            viewHolder.serviceTagView.setVisibility(View.GONE);
                        } else {
                            viewHolder.serviceTagView.setVisibility(View.VISIBLE);
                            viewHolder.serviceTagView.setText(name);
                        }
                    }
                }
                String serviceAddress = "";
                //address
                UserRegion userRegion = user.getUserRegion();
                serviceAddress = getString(R.string.noSellerAddress);
                if (userRegion != null) {
                    String region = userRegion.getRegion();
                    String address = userRegion.getAddress();
                    if (StringUtils.isEmpty(region) || StringUtils.isEmpty(address)) {
                    } else {
                        serviceAddress = region + address;
                    }
                }
            }
            //distance
            String distance = DistanceUtil.getInstance().formatDistance(user.getDis());
            String getNameInLocalContacts = user.getNameInLocalContacts();
            if (StringUtils.isEmpty(getNameInLocalContacts)) {
                getNameInLocalContacts = "";
            }
            // Builds "name[distance]" and colours the part between the brackets red. For example,
            // name "AB" and distance "2km" give "AB[2km]", with the span from index 3 to 6
            // covering "2km". An empty name gives "[2km]", with the span from 1 to 4.
            String hightLight = getNameInLocalContacts + "[" + distance + "]";
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(hightLight);
            //字体颜色
            spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), getNameInLocalContacts.length() + 1,
                    hightLight.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.introductionView.setText(spanBuilder);
            //follow
            final Button followButton = viewHolder.followButton;
            // The button label is set from the user's current follow flag each time the row is
            // bound.
            updateFollowButton(user.getIsFollower(), followButton);
            // On success, the follow flag of the user at this position is flipped. On failure, the
            // button is reset to match the unchanged flag. In both cases notifyDataSetChanged
            // rebinds the rows from users, and followInProgress is released.
            final HttpRequestManager.HttpCallback callback = new HttpRequestManager.HttpCallback() {
                @Override
                public void onHttpResult(int requestCode, NetworkResult result) {
                    if (activity != null) {
                        if (result.getCode() == 0) {
                            if (position < users.size() && users.get(position) != null) {
                                users.get(position).setIsFollower(!user.getIsFollower());
                            }
                        } else {
                            updateFollowButton(user.getIsFollower(), followButton);
                        }
                        notifyDataSetChanged();
                        followInProgress = false;
                    }
                }
            };
            viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A request from any row is still pending, so this click does nothing.
                    if (followInProgress) {
                    } else {
                        // The label flips before the request is sent, so it shows the expected
                        // state at once. The callback puts it back if the request fails.
                        updateFollowButton(!user.getIsFollower(), followButton);
                        // A user already followed gets an unfollow request, and anyone else gets a
                        // follow request.
                        if (user.getIsFollower()) {
                            HttpRequestManager.getInstance().unfollowUser("" + user.getDmId(), currentPosition, callback);//取消关注
                        } else {
                            HttpRequestManager.getInstance().followUser("" + user.getDmId(), currentPosition, callback);//关注
                        }
                        followInProgress = true;
                    }
                }
            });
            return convertView;
        }

        /**
         * True shows the unfollow label, and false shows the follow label.
         */
        private void updateFollowButton(boolean needUpdate, Button button) {
            if (needUpdate) {
                button.setText("取消关注");
            } else {
                button.setText("关注");
            }
        }

        class FriendViewHolder {
            TextView nicknameView;
            View femaleTagView;
            View maleTagView;
            TextView serviceTagView;
            TextView introductionView;
            Button followButton;
            ImageView headImageView;
        }
    }

    /**
     * Binds one row per remaining entry in localContacts, each with an invite button.
     */
    class ContactInviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return localContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return localContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.fragment_invite_contact_friend, null);
                viewHolder = new ContactViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.contactNameView);
                viewHolder.inviteButton = (Button) convertView.findViewById(R.id.inviteBtn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) convertView.getTag();
            }
            final Contact contact = localContacts.get(position);
            viewHolder.nameView.setText(contact.getName());
            // The listener is set again on every bind, so a recycled row invites the contact it
            // now shows rather than an earlier one.
            viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        // Opens an SMS composer addressed to the contact, with the invite text
                        // prefilled. Sending is left to the user's messaging app.
                        Uri smsToUri = Uri.parse("smsto:" + contact.getPhoneNumber());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", getString(R.string.invite_friends_msg));
                        activity.startActivity(intent);
                    }

                }
            });
            return convertView;
        }

        class ContactViewHolder {
            TextView nameView;
            Button inviteButton;
        }
    }
}
