/*
 * Implements the SDK's account login screen: a saved-account dropdown, a password field with a
 * show/hide toggle, register, change-password and login buttons, and a row of third-party login
 * buttons built from the SDK's configured login-type codes. onCreate binds every view and wires
 * the click handlers, then fills the fields from the local user database through initAccountInfo.
 * The arrow button and the dropdown share the is_clockwise flag and the fromRoate/toRoate pair,
 * which buttonAnimation reads and then flips when the rotation ends. Register and change-password
 * screens report back through the result launcher. Each login path closes this activity when its
 * callback reports success and shows a toast with the error message when it fails.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.adapters.GridSpaceItemDecoration;
import com.jallaren.adapters.JallaRenLoginTypeAdapter;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenNaverLoginCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity results, new intents and permission results are forwarded to whichever login controller
 * owns the request code, so the controllers' own flows finish through this screen.
 */
public class JallaRenDefaultLoginView extends JallaRenBaseActivity{

    /**
     * Set to this in onCreate so that anonymous callbacks can pass the activity to the controllers
     * and finish it.
     */
    private Activity activity;
    private ImageView default_login_view_logo;

    private ImageView default_login_arrow;
    private ImageView default_login_eye;
    private ListView default_login_userlist;
    private JallaRenEditText default_login_et_account;
    private JallaRenEditText default_login_et_pwd;

    private TextView default_login_tv_change_pwd;
    private Button default_login_bt_register;
    private Button default_login_bt_login;
    private RecyclerView default_login_recyclerview;
    private RotateAnimation animation;
    /**
     * True while the dropdown is hidden and the arrow rests at 0 degrees. False while the list is
     * open and the arrow is at 180 degrees. It is flipped only in onAnimationEnd, not when the
     * click happens.
     */
    private boolean is_clockwise = true;
    /**
     * Start and end angles for the next call to buttonAnimation. Callers set them just before
     * calling, as 0/180 to open the list or 180/0 to close it.
     */
    private float fromRoate, toRoate;

    private ActivityResultLauncher<Intent> launcher;
    /**
     * The same list instance is given to AccountBaseAdapter, so a removal made in the adapter's
     * delete handler also shifts the indexes that onItemClick reads from this list.
     */
    private List<JallaRenUserInfo> userList;
    /**
     * The saved user whose name and password currently fill the input fields.
     */
    private JallaRenUserInfo firstUserInfo;
    /**
     * Set as a side effect of getLoginTypes when code "5" is configured. The "google" click
     * handler reads it to choose between the direct sign-in path and the extends-action token
     * path.
     */
    private boolean loginTypesContainHuaWei = false;

    /**
     * Rotates the arrow around its own centre from fromRoate to toRoate over 500 ms. The arrow and
     * the list are disabled while the animation runs, so a second tap cannot start a new rotation
     * before is_clockwise has been flipped.
     */
    private void buttonAnimation()
    {
        // 从fromRoate旋转到toRoate
        animation = new RotateAnimation(fromRoate, toRoate, Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500); //动画持续时间
        // Keeps the arrow at the end angle after the animation stops. Without this it would snap
        // back to its drawable's resting orientation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                default_login_arrow.setEnabled(false);
                default_login_userlist.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Flipping here, rather than in the click handler, keeps the flag matched to the
                // angle the arrow actually settled at.
                if (is_clockwise) {
                    is_clockwise = false;
                } else {
                	is_clockwise = true;
                }
                default_login_arrow.setEnabled(true);
                default_login_userlist.setEnabled(true);
            }
        });
        default_login_arrow.startAnimation(animation);
    }

    /**
     * Dropdown adapter for saved accounts. Each row shows the user name and the last login time,
     * plus a delete icon that removes the account from the database and from the shared list.
     */
    private class AccountBaseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity context;
        /**
         * This is the activity's userList reference, not a copy, as initAccountInfo passes it in.
         */
        private List<JallaRenUserInfo> data;

        public AccountBaseAdapter(Activity context, List<JallaRenUserInfo> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }
        /**
         * getItem and getItemId return placeholders. The item-click listener indexes userList by
         * position instead of using them.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Holder for one row's views, stored as the row's tag so a recycled row skips the
         * findViewById lookups.
         */
        public final class ListItem {
            public TextView name;
            public TextView lasttime;
            public ImageView delete;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem explain = null;
            if (convertView == null) {	//构建子视图
                // A new row is inflated only when the ListView has no recycled view to reuse.
                convertView = inflater.inflate(JallaRenRes.getLayoutId(context, "jallaren_account_info"), null);
                explain = new ListItem();
                explain.name = convertView.findViewById(JallaRenRes.getId(context, "default_login_list_user_name"));
                explain.lasttime = convertView.findViewById(JallaRenRes.getId(context, "default_login_list_lasttime"));
                explain.delete = convertView.findViewById(JallaRenRes.getId(context, "default_login_list_delete_user"));
                convertView.setTag(explain);
            } else {
                explain = (ListItem) convertView.getTag();
            }
            //从队列中获取数据
            JallaRenUserInfo user = data.get(position);
            explain.name.setTextColor(0xFF737373);
            explain.name.setText(String.format(JallaRenRes.getString(context, "jallaren_userlist_name"), user.getUserName()));
            explain.lasttime.setTextColor(0xFF737373);
            // The stored login time is parsed as a long and formatted through JallaRenTimeTool, so
            // it has to be a numeric timestamp string.
            explain.lasttime.setText(String.format(JallaRenRes.getString(context, "jallaren_userlist_time"), JallaRenTimeTool.timeStampToDate(Long.parseLong(user.getLoginTime()), null)));
            String username = user.getUserName();
            // The listener captures this row's position and user name at bind time.
            // notifyDataSetChanged rebinds the visible rows, so positions are refreshed after each
            // delete.
            explain.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The database row is deleted before the in-memory list changes, whichever
                    // branch follows.
                    JallaRenUserDBManager.getInstance().deleteUserInfo(user.getUserName());
                    Log.d("kxd", "username = " + username);
                    Log.d("kxd", "et_user = " + default_login_et_account.getText().toString());
                    // 若删除的是选择上的账号，重新设置选择
                    if (username.equals(default_login_et_account.getText().toString())) {
                        // When the deleted account is the one shown in the account field, the
                        // first remaining account takes its place. A stored password of "0" is
                        // shown as an empty field rather than the literal text.
                        data.remove(position);
                        if (data.size() > 0) {
                        	firstUserInfo = data.get(0);
                            default_login_et_account.setTextColor(0xFF000000);
                            default_login_et_account.setText(firstUserInfo.getUserName());
                            default_login_et_pwd.setTextColor(0xFF000000);
                            if (!firstUserInfo.getPassword().equals("0")) {
                            	default_login_et_pwd.setText(firstUserInfo.getPassword());
                            } else {
                            	default_login_et_pwd.setText("");
                            }
                        } else {
                            // No accounts remain: the fields are cleared and the open list is
                            // closed. The arrow is then at 180, so it rotates back to 0, and
                            // onAnimationEnd sets is_clockwise back to true.
                            default_login_et_account.setText("");
                            default_login_et_pwd.setText("");
                            default_login_userlist.setVisibility(View.GONE);
                            fromRoate = 180f;
                            toRoate = 0f;
                            buttonAnimation();
                        }
                    } else {
                        // Deleting an account that is not currently shown leaves the fields alone.
                        // Only emptying the list collapses it.
                        data.remove(position);
                        if (data.size() == 0) {
                            default_login_et_account.setText("");
                            default_login_et_pwd.setText("");
                            default_login_userlist.setVisibility(View.GONE);
                            fromRoate = 180f;
                            toRoate = 0f;
                            buttonAnimation();
                        }
                    }
                    // Refreshes the rows after the removal so the list matches data.
                    notifyDataSetChanged();
                }

            });
            return convertView;
        }
    }

    /**
     * Turns the SDK's comma-separated login-type codes into button items, in the order the codes
     * appear. For example "1,4,5" yields google, quick and huawei items and sets
     * loginTypesContainHuaWei. Codes with no branch, such as "2", are skipped, and a repeated code
     * gives a repeated button.
     */
    private List<JallaRenLoginTypeItem> getLoginTypes() {
        List<JallaRenLoginTypeItem> mList = new ArrayList<JallaRenLoginTypeItem>();
        String logintypes = JallaRenSDKImp.instance().getLoginTypes();
        // An empty configuration returns an empty list, and the button grid then has no items.
        if (JallaRenUtils.checkEmpty(logintypes)) {
            return mList;
        }
        List<String> list = Arrays.asList(logintypes.split(","));
        Log.d("kxd", "list = " + list);
        String[] arr_login_type = list.toArray(new String[0]);
        // Codes are compared as exact strings with no trimming, so an entry like " 4" with a space
        // matches no branch.
        for (String item : arr_login_type) {
            Log.d("kxd", "item = " + item);
            if (item.equals("1")) {
                JallaRenLoginTypeItem login_item = new JallaRenLoginTypeItem();
                login_item.type = "google";
                login_item.name = "Google";
                login_item.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_google_btn");
                mList.add(login_item);
            } else if (item.equals("3")) {
                JallaRenLoginTypeItem login_item = new JallaRenLoginTypeItem();
                login_item.type = "fb";
                login_item.name = "Facebook";
                login_item.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_fb_btn");
                mList.add(login_item);
            } else if (item.equals("4")) {
                JallaRenLoginTypeItem login_item = new JallaRenLoginTypeItem();
                login_item.type = "quick";
                login_item.name = JallaRenRes.getString(this, "jallaren_user_tourist");
                login_item.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_quicklogin_btn");
                mList.add(login_item);
            } else if (item.equals("5")) {
                loginTypesContainHuaWei = true;
                JallaRenLoginTypeItem login_item = new JallaRenLoginTypeItem();
                login_item.type = "huawei";
                login_item.name = JallaRenRes.getString(this, "jallaren_user_huawei");
                login_item.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_huawei_btn");
                mList.add(login_item);
            } else if (item.equals("6")) {
                JallaRenLoginTypeItem login_item = new JallaRenLoginTypeItem();
                login_item.type = "naver";
                login_item.name = JallaRenRes.getString(this, "jallaren_user_naver");
                login_item.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_naver_btn");
                mList.add(login_item);
            } else if (item.equals("7")) {
                JallaRenLoginTypeItem login_item = new JallaRenLoginTypeItem();
                login_item.type = "tiktok";
                login_item.name = JallaRenRes.getString(this, "jallaren_user_tiktok");
                login_item.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_tiktok_btn");
                mList.add(login_item);
            } else if (item.equals("8")) {
                JallaRenLoginTypeItem login_item = new JallaRenLoginTypeItem();
                login_item.type = "bluestack";
                login_item.name = JallaRenRes.getString(this, "jallaren_user_bluestack");
                login_item.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_bluestack_btn");
                mList.add(login_item);
            }
        }
        // Only codes "1" and "3" through "8" produce items.
        return mList;
    }

    /**
     * Loads the saved users, sorts them, and fills the fields with the first one. It also attaches
     * the dropdown adapter and its item-click handler. It is called from onCreate and again after
     * a successful password change. A null result from the database leaves the fields and the list
     * untouched.
     */
    private void initAccountInfo() {
        userList = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (userList != null) {
            // Sorting uses JallaRenUserInfo's natural ordering, and whichever user sorts first is
            // preselected.
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            default_login_et_account.setTextColor(0xFF000000);
            default_login_et_account.setText(firstUserInfo.getUserName());
            default_login_et_pwd.setTextColor(0xFF000000);
            if (!firstUserInfo.getPassword().equals("0")) {
                default_login_et_pwd.setText(firstUserInfo.getPassword());
            } else {
                default_login_et_pwd.setText("");
            }
            // The adapter receives userList itself, which keeps the delete handler and onItemClick
            // working on the same indexes.
            default_login_userlist.setAdapter(new AccountBaseAdapter(this, userList));
            default_login_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a row makes that user the selected account and copies its name and
                    // password, with "0" shown as empty.
                    firstUserInfo = userList.get(position);
                    default_login_et_account.setTextColor(0xFF000000);
                    default_login_et_account.setText(firstUserInfo.getUserName());
                    default_login_et_pwd.setTextColor(0xFF000000);
                    if (!firstUserInfo.getPassword().equals("0")) {
                        default_login_et_pwd.setText(firstUserInfo.getPassword());
                    } else {
                        default_login_et_pwd.setText("");
                    }
                    // Rows can only be tapped while the list is open, when is_clockwise is false,
                    // so this normally takes the else branch: hide the list and rotate 180 to 0.
                    if (is_clockwise) {
                        default_login_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0f;
                        toRoate = 180f;
                    } else {
                        default_login_userlist.setVisibility(View.GONE);
                        fromRoate = 180f;
                        toRoate = 0f;
                    }
                    buttonAnimation();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. The result launcher is registered before any click can launch
        // it. default_login_userlist is bound just before initAccountInfo, which needs it.
        super.onCreate(savedInstanceState);
        activity = this;
        // The shared status object is pointed at this activity before the layout is set.
        JallaRenStatus.instance().currentActivity = activity;
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_default_login_view"));

        // Receives results from the register and change-password screens. The string extra "type"
        // tells them apart, and a result code of 2 marks success.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent intent = result.getData();
                        int resultCode = result.getResultCode();
                        // A screen closed without setting a result delivers no data intent, so
                        // there is nothing to handle.
                        if (intent == null) {
                            return; // 系统返回键关闭的页面不带结果
                        }
                        Log.d("kxd", "resultCode = " + resultCode + ", extra = " + intent.getStringExtra("type"));
                        if (intent.getStringExtra("type").equals("REGISTER")) {
                            // After a successful registration, the new credentials are put into
                            // the fields and a normal login starts at once. If that login
                            // succeeds, this screen closes.
                            if (resultCode == 2) {
                                default_login_et_account.setText(intent.getStringExtra("username"));
                                default_login_et_pwd.setText(intent.getStringExtra("password"));
                                JallaRenLoginController.instance().startLogin(activity, intent.getStringExtra("username"),
                                        intent.getStringExtra("password"), new JallaRenCommonCallBack() {
                                            @Override
                                            public void onSuccess(JSONObject userInfo) {
                                                activity.finish();
                                            }

                                            @Override
                                            public void onFailed(String errorCode, String errorMsg, String platform) {
                                                JallaRenToast.showMsg(activity, errorMsg);
                                            }
                                        });
                            }
                        } else if (intent.getStringExtra("type").equals("CHANGEPWD")) {
                            if (resultCode == 2) {
                                String username = intent.getStringExtra("username");
                                // The password field is cleared only when the changed account is
                                // the one currently typed in, compared after trimming.
                                if (default_login_et_account.getText().toString().trim().equals(username)) {
                                    default_login_et_pwd.setText("");
                                }
                                // 更新有保存用户的密码
                                Cursor saved = JallaRenUserDBManager.getInstance().searchUserInfoByUserName(username);
                                // The cursor is used only to test whether the user is saved, and
                                // it is closed right away. Only saved users get their stored
                                // values overwritten with "0" and the dropdown reloaded.
                                if (saved != null) {
                                    saved.close();
                                    JallaRenUserDBManager.getInstance().updateUserInfo(username, "0", "0", "0");
                                    initAccountInfo();
                                }
                            }
                        }
                    }
                });

        // The password field was hidden with PasswordTransformationMethod during setup, so the
        // first eye tap switches it to plain text.
        default_login_et_account = findViewById(JallaRenRes.getId(this, "default_login_et_account"));
        default_login_et_pwd = findViewById(JallaRenRes.getId(this, "default_login_et_pwd"));
        //设置密码框为密码显示
        default_login_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        default_login_view_logo = findViewById(JallaRenRes.getId(this, "default_login_view_logo"));
        // A logo bitmap supplied to the SDK takes priority over the bundled jallaren_logo
        // drawable.
        if (JallaRenSDKImp.instance().getJallaRenLogoBitmap() != null) {
            default_login_view_logo.setImageBitmap(JallaRenSDKImp.instance().getJallaRenLogoBitmap());
        } else {
            default_login_view_logo.setImageResource(JallaRenRes.getDrawableId(this, "jallaren_logo"));
        }

        // 设置眼睛图标的点击事件，切换密码显示方式
        default_login_eye = findViewById(JallaRenRes.getId(this, "default_login_eye"));
        // The toggle tests for the HideReturnsTransformationMethod singleton by identity. Plain
        // text switches back to masked with the closed-eye icon, and any other state switches to
        // plain text with the open-eye icon.
        JallaRenClickTool.bind(default_login_eye, new Runnable() {
            @Override
            public void run() {
                if (default_login_et_pwd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    default_login_eye.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_eye_close"));
                    //设置密码框为密码显示
                    default_login_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    default_login_eye.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_eye_open"));
                    //设置密码框为明文显示
                    default_login_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        // 设置按钮点击事件
        default_login_arrow = findViewById(JallaRenRes.getId(this, "default_login_arrow"));
        // The arrow toggles the saved-account list only when the database returns a non-null user
        // list. Otherwise the tap does nothing.
        JallaRenClickTool.bind(default_login_arrow, new Runnable() {
            @Override
            public void run() {
                if (JallaRenUserDBManager.getInstance().getAllUserInfo() != null) {
                    if (is_clockwise) {
                        default_login_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0f;
                        toRoate = 180f;
                        // The list is raised above sibling views so the open dropdown draws over
                        // them.
                        default_login_userlist.bringToFront();
                    } else {
                        default_login_userlist.setVisibility(View.GONE);
                        fromRoate = 180f;
                        toRoate = 0f;
                    }
                    buttonAnimation();
                }
            }
        });

        // Registration opens the email-code screen when isOpenEmailCodeAuth is set, and the plain
        // register screen otherwise. Both are started through the launcher so their result reaches
        // the REGISTER branch.
        default_login_bt_register = findViewById(JallaRenRes.getId(this, "default_login_bt_register"));
        JallaRenClickTool.bind(default_login_bt_register, new Runnable() {
            @Override
            public void run() {
                // The label written to sdkUserLoginType here is the same one the login button
                // writes.
                JallaRenStatus.instance().sdkUserLoginType = "邮箱";
                if (JallaRenStatus.instance().isOpenEmailCodeAuth) {
                    Intent intent = new Intent();
                    intent.setClass(activity, JallaRenEmailRegisterView.class);
                    launcher.launch(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, JallaRenNormalRegisterView.class);
                    launcher.launch(intent);
                }
            }
        });

        // Manual login clears the isRegister flag and records the login type before calling the
        // login controller.
        default_login_bt_login = findViewById(JallaRenRes.getId(this, "default_login_bt_login"));
        JallaRenClickTool.bind(default_login_bt_login, new Runnable() {
            @Override
            public void run() {
            	JallaRenStatus.instance().isRegister = false;
            	JallaRenStatus.instance().sdkUserLoginType = "邮箱";
                // The account name is trimmed but the password is passed exactly as typed.
                JallaRenLoginController.instance().startLogin(activity, default_login_et_account.getText().toString().trim(), 
                		default_login_et_pwd.getText().toString(), new JallaRenCommonCallBack() {
                    @Override
                    public void onSuccess(JSONObject userInfo) {
                        activity.finish();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg, String platform) {
                        JallaRenToast.showMsg(activity, errorMsg);
                    }
                });
            }
        });
        // The change-password screen also goes through the launcher, so its result reaches the
        // CHANGEPWD branch.
        default_login_tv_change_pwd = findViewById(JallaRenRes.getId(this, "default_login_tv_change_pwd"));
        JallaRenClickTool.bind(default_login_tv_change_pwd, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, JallaRenChangePwd.class);
                launcher.launch(intent);
            }
        });

        // One button is created for each configured login type, and clicks are dispatched on the
        // item's type string.
        default_login_recyclerview = findViewById(JallaRenRes.getId(this, "default_login_recyclerview"));
        final List<JallaRenLoginTypeItem> mList = getLoginTypes();
        JallaRenLoginTypeAdapter loginTypeAdapter = new JallaRenLoginTypeAdapter(this, mList);
        default_login_recyclerview.setAdapter(loginTypeAdapter);
        default_login_recyclerview.addItemDecoration(new GridSpaceItemDecoration(15, 0, this));
        // The span count equals the number of buttons, which puts them all in one row. Math.max
        // keeps it at least 1, because GridLayoutManager rejects a span count below 1 when the
        // list is empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, Math.max(1, mList.size()));
        default_login_recyclerview.setLayoutManager(gridLayoutManager);
        loginTypeAdapter.setOnItemClickListener(new JallaRenOnItemClickListener() {
			@Override
			public void onClicked(int position) {
			    Log.d("kxd", "position = " + position + ", type = " + mList.get(position).type);
			    // mList is the same list that was given to the adapter, so the clicked position
			    // indexes the same item.
			    String type = mList.get(position).type;
			    if (type.equals("google")) {
			        // When no "5" code is configured, the google controller is initialised and
			        // started directly, with false and two empty strings.
			        if (!loginTypesContainHuaWei) {
    				    Log.d("kxd", "使用谷歌api进行谷歌登录 -------");
    					JallaRenStatus.instance().sdkUserLoginType = "google";
    					JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
    					JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject userInfo) {
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg, String platform) {
                                JallaRenToast.showMsg(activity, errorMsg);
                            }
    			        }, false, "", "");
				    } else {
				        // 用户登录中包含华为登录，需要使用华为的扩展登录，获取id_token
				        Log.d("kxd", "使用华为api进行谷歌登录 -------");
				        // When code "5" is configured, an id token is first obtained through the
				        // extends action. It is then passed to startGoogleLogin with true. If info
				        // has no "idToken" key, optString gives an empty string.
				        JallaRenExtendsApi.instance().doExtendsAction(
				                "ACTION_HUAWEI_GOOGLE_LOGIN", null, new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject info) {
                                Log.d("kxd", "使用华为api进行谷歌登录 onSuccess ------- info = " + info.toString());
                                JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity,
                                        new JallaRenCommonCallBack() {
                                            @Override
                                            public void onSuccess(JSONObject userInfo) {
                                                activity.finish();
                                            }

                                            @Override
                                            public void onFailed(String errorCode, String errorMsg,
                                                                 String platform) {
                                                JallaRenToast.showMsg(activity, errorMsg);
                                            }
                                        }, true, "", info.optString("idToken"));
                            }

                            // A failure of the extends action is only logged, and no toast is
                            // shown to the user.
                            @Override
                            public void onFailed(String errorCode, String errorMsg, String platform) {
                                Log.d("kxd", "使用华为api进行谷歌登录 onFailed ------- errorCode = " + errorCode);
                            }
                        });
                    }
			    } else if (type.equals("fb")) {
			        // Each branch records its type in sdkUserLoginType before starting the login,
			        // so the status is already set when the callback runs.
			        JallaRenStatus.instance().sdkUserLoginType = "facebook";
    				JallaRenFbCtrl.instance().startFbLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject userInfo) {
                            activity.finish();
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg, String platform) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }
			        });
				} else if (type.equals("quick")) {
				    // 快速登录
				    JallaRenStatus.instance().sdkUserLoginType = "游客";
				    // Quick login needs no typed credentials and goes through the same controller
				    // as the login button.
				    JallaRenLoginController.instance().startQuickLogin(activity, new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject userInfo) {
                            activity.finish();
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg, String platform) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }
                    });
				} else if (type.equals("huawei")) {
				    // The "huawei" and "bluestack" branches both call doExtendsLogin. Here they
				    // differ only in the sdkUserLoginType value set first.
				    JallaRenStatus.instance().sdkUserLoginType = "huawei";
				    JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject userInfo) {
                            activity.finish();
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg, String platform) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }
                    });
				} else if (type.equals("naver")) {
				    JallaRenStatus.instance().sdkUserLoginType = "naver";
				    // The naver controller is initialised with this activity before its login
				    // starts, on every tap.
				    JallaRenNaverLoginCtrl.instance().initNaverLogin(activity);
				    JallaRenNaverLoginCtrl.instance().startNaverLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject userInfo) {
                            activity.finish();
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg, String platform) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }
                    });
				} else if (type.equals("tiktok")) {
				    JallaRenStatus.instance().sdkUserLoginType = "tiktok";
				    JallaRenTiktokApi.instance().startTiktokAuthInLoginView(activity, false,
                            new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject userInfo) {
                            activity.finish();
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg, String platform) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }
                    });
				} else if (type.equals("bluestack")) {
                    JallaRenStatus.instance().sdkUserLoginType = "bluestack";
                    JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onSuccess(JSONObject userInfo) {
                            activity.finish();
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg, String platform) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }
                    });
                } else {
				    // Reached only by a type string that none of the branches above handles.
				    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_not_support"));
				}
			}
        });

        // The list is bound before initAccountInfo, which sets its adapter. The arrow and delete
        // handlers only touch it later, on user taps.
        default_login_userlist = findViewById(JallaRenRes.getId(this, "default_login_userlist"));
        initAccountInfo();
        //初始化FaceBook Login
        JallaRenFbCtrl.instance().initFb(this);
    }

    /**
     * For the back key this returns false without calling the superclass, so the superclass key
     * handling is skipped. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results carrying the SDK's request-code constants are routed to the matching controller.
     * Results from screens started by the launcher are handled by its callback in onCreate
     * instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the activity's own result handling still happens before the routing
        // below.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("kxd", "default login onActivityResult, requestCode = " + requestCode);
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_GOOGLE_LOGIN_REQUEST_CODE) {
            // 处理谷歌登录的返回
            JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_FB_LOGIN_REQUEST_CODE) {
            //处理Facebook登录的返回
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        }

        // This check is separate from the chain above, so it is tested even when an earlier code
        // already matched.
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_HUAWEI_GOOGLE_LOGIN_REQUEST_CODE) {
        	JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent delivered to this activity is passed to JallaRenTiktokApi.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }

    /**
     * Permission results are dispatched by request code to the controller that asked for them. The
     * "HuaWei" and "BlueStack" codes both go to JallaRenExtendsApi, and unmatched codes are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kxd", "defaultlogin onRequestPermissionsResult");
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_FB) {
            JallaRenFbCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_GOOGLE) {
            JallaRenGoogleLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_DEFAULTLOGIN_VIEW) {
            JallaRenLoginController.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_HuaWei) {
        	JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Naver) {
        	JallaRenNaverLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Tiktok) {
        	JallaRenTiktokApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_BlueStack) {
        	JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
