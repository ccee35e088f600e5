/*
 * Runs the main screen: a sliding left menu holds a login box or a user-info box above a menu of
 * items, and the content area shows one BaseClubFragment at a time. Menu picks, account events and
 * the onRestart/onStart pair all swap that fragment through switchContentFragment, which skips the
 * swap while a fragment of the same class is shown. The header is redrawn from the current account
 * on start and on account events. The account listener is added in onStart and removed in onStop,
 * so events arrive only while the screen is started. Back exits only when pressed twice within
 * three seconds.
 */
package com.sohu.club.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.account.Account;
import com.sohu.club.account.AccountEvent;
import com.sohu.club.account.AccountListener;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.account.UserInfoActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.forum.BaseClubFragment;
import com.sohu.club.forum.DraftsFragment;
import com.sohu.club.forum.ForumHomeFragment;
import com.sohu.club.forum.MyThreadsFragment;
import com.sohu.club.forum.PrisedThreadFragment;
import com.sohu.club.views.leftmenu.ClubMenuInflater;
import com.sohu.club.views.leftmenu.ClubMenuView;
import com.sohu.club.views.leftmenu.OnClubMenuItemClickListener;
import com.sohu.club.views.leftmenu.SimpleMenu;
import com.sohu.club.views.leftmenu.SimpleMenuItem;
import com.sohu.club.views.slidingLayout.SlideMenu;
import com.sohu.club.views.slidingLayout.SlideStateListener;
import com.umeng.analytics.MobclickAgent;

public class SohuClubActivity extends BaseActionBarActivity
        implements View.OnClickListener, AccountListener, OnClubMenuItemClickListener, SlideStateListener {

    private static final String TAG = SohuClubActivity.class.getSimpleName();

    /**
     * Static, so all instances share it; here it serves only as a timer, where a pending message
     * 100000 means back was pressed within the last 3000 ms.
     */
    private static ActivityHandler handler = new ActivityHandler();

    private SlideMenu slideMenu;
    private View contentContainer;
    /**
     * Null means no fragment is chosen yet; clearing it forces the next switchContentFragment call
     * to build a new fragment, and onStart then loads the home page.
     */
    private BaseClubFragment contentFragment;

    private ViewGroup loginBox;
    private ViewGroup userInfoBox;
    private NetworkImageViewPlus avatarView;
    private TextView nicknameView;

    /**
     * Account seen at creation or at the last restart, compared in onRestart to detect a user
     * change while the screen was stopped.
     */
    private Account currentUser;

    /**
     * Anonymous users see the login box; otherwise the first row of the account's cursor supplies
     * avatar and nickname, and with no row the views keep whatever they last showed.
     */
    private void refreshUserInfo() {
        Account currentAccount = AccountManager.getInstance().getCurrentAccount();
        if (currentAccount.isAnonymous()) {
            loginBox.setVisibility(View.VISIBLE);
            userInfoBox.setVisibility(View.GONE);
        } else {
            loginBox.setVisibility(View.GONE);
            userInfoBox.setVisibility(View.VISIBLE);
            Cursor cursor = currentAccount.queryAccountRow();
            if (cursor.moveToFirst()) {
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String nike = cursor.getString(cursor.getColumnIndex("nike_name"));

                avatarView.setImageUrl(avatar, getImageLoaderPlus());
                nicknameView.setText(nike);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
    }

    /**
     * Does nothing when the shown fragment is already of the requested class, so args are dropped
     * then; for example, picking the home item while home is shown keeps the old fragment. A new
     * fragment comes from the class's no-argument constructor, and if that fails the method
     * returns and the current fragment stays.
     */
    private void switchContentFragment(Class<?> fragmentClass, Bundle args) {
        BaseClubFragment pendingFragment = contentFragment;
        if (null == pendingFragment || !fragmentClass.isInstance(pendingFragment)) {
            try {
                pendingFragment = (BaseClubFragment) fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }

            // Set before the commit so onBackPressed and later switches see the new fragment at
            // once.
            contentFragment = pendingFragment;
            if (null != args) {
                pendingFragment.setArguments(args);
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(contentContainer.getId(), contentFragment);
            ft.commit();

            // Rebuilds the action bar's options menu for the new fragment.
            supportInvalidateOptionsMenu();
        }
    }

    private void setMenuOpen(boolean open) {
        // Callers pass true after a menu pick and false on restart.
        slideMenu.close(open);
    }

    @Override
    public final void onSlideStateChanged(int state) {
        switch (state) {
            // Hides the soft keyboard when either menu opens, so an open keyboard does not stay
            // over the menu.
            case SlideMenu.STATE_OPEN_PRIMARY:
            case SlideMenu.STATE_OPEN_SECONDARY: {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(slideMenu.getWindowToken(), 0);
                break;
            }
        }
    }

    /**
     * Login, logout and user-info fetch only redraw the header; a user switch also replaces the
     * content.
     */
    @Override
    public final void onAccountEvent(AccountEvent event) {
        switch (event) {
            case ACCOUNT_LOGIN_SUCCESS:
            case FETCH_USER_INFO_COMPLETE:
            case ACCOUNT_LOGOUT: {
                refreshUserInfo();
                break;
            }
            case ACCOUNT_USER_SWITCH: {
                // 用户切换，加载默认页面
                contentFragment = null;
                // Because contentFragment was cleared, this builds a fresh home fragment even if
                // home is already shown, so no data of the previous user stays on screen.
                switchContentFragment(ForumHomeFragment.class, null);
                break;
            }
        }
    }

    /**
     * Stores the toggle in AppDatabase and confirms it with a toast; returns true only for the two
     * switch items, false for any other id.
     */
    @Override
    public final boolean onMenuItemChecked(SimpleMenuItem item, boolean isChecked) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.switch_traffic_ctrl: {
                AppDatabase.getInstance().setTrafficControlEnabled(isChecked);
                Toast.makeText(this, isChecked ? R.string.setting_toast_traffic_ctrl_enable
                                : R.string.setting_toast_traffic_ctrl_disable
                        , Toast.LENGTH_SHORT).show();
                handled = true;
                break;
            }
            case R.id.switch_text_size: {
                AppDatabase.getInstance().setLargeTextSize(isChecked);
                Toast.makeText(this, isChecked ? R.string.setting_toast_text_size_large
                                : R.string.setting_toast_text_size_small
                        , Toast.LENGTH_SHORT).show();
                handled = true;
                break;
            }
        }

        return handled;
    }

    /**
     * Always returns false. The two switch items do nothing here because their state change goes
     * through onMenuItemChecked.
     */
    @Override
    public final boolean onMenuItemClick(SimpleMenuItem item) {
        switch (item.getItemId()) {
            // "首页"菜单
            case R.id.show_client_home: {
                switchContentFragment(ForumHomeFragment.class, null);
                setMenuOpen(true);
                break;
            }

            // "我的帖子"菜单
            case R.id.show_client_my_thread: {
                Account currentAccount = AccountManager.getInstance().getCurrentAccount();
                // Pages tied to a user send anonymous users to LoginActivity instead of switching
                // content.
                if (currentAccount.isAnonymous()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Bundle args = new Bundle();
                    // The fragment receives the account's passport under the key "passport".
                    args.putString("passport", currentAccount.passport);
                    switchContentFragment(MyThreadsFragment.class, args);
                }
                // Runs in both branches, so the menu call happens whether login or the thread list
                // was chosen.
                setMenuOpen(true);
                break;
            }

            // "赞过的帖子"菜单
            case R.id.show_client_prised: {
                Account currentAccount = AccountManager.getInstance().getCurrentAccount();
                if (currentAccount.isAnonymous()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Bundle args = new Bundle();
                    args.putString("passport", currentAccount.passport);
                    switchContentFragment(PrisedThreadFragment.class, args);
                }
                setMenuOpen(true);
                break;
            }

            // "草稿箱"菜单
            case R.id.show_client_drafts: {
                switchContentFragment(DraftsFragment.class, null);
                setMenuOpen(true);
                break;
            }

            // "流量控制"菜单
            case R.id.switch_traffic_ctrl: {
                // ignored
                break;
            }

            // "文字尺寸"菜单
            case R.id.switch_text_size: {
                // ignored
                break;
            }

            // "关于"菜单
            case R.id.show_about: {
                // Unlike the content items, this opens a new activity and leaves the slide menu as
                // it is.
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            }

            default: {
                // Ids with no case of their own only trigger the menu call.
                setMenuOpen(true);
                break;
            }
        }

        return false;
    }

    /**
     * The fragment gets the first chance to consume back. After that, a first press queues message
     * 100000 for 3000 ms and shows a toast, and a press while it is still queued exits. For
     * example, presses at 0 s and 2 s exit, but presses at 0 s and 4 s only show the toast twice,
     * since the message was already delivered.
     */
    @Override
    public void onBackPressed() {
        if (null != contentFragment && contentFragment.handleBackPressed()) {
            return;
        }

        if (handler.hasMessages(100000)) {
            handler.removeMessages(100000);
            super.onBackPressed();
        } else {
            handler.sendEmptyMessageDelayed(100000, 3000);
            Toast.makeText(this, R.string.activity_toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here, such as the wallpaper view, do nothing.
        switch (v.getId()) {
            case R.id.login_sohu: {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.avatar:
            case R.id.nickname:
            case R.id.user_info_box: {
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.register: {
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onClickActionBtnMenu() {
        super.onClickActionBtnMenu();
        // Shows the slide menu when the action bar's menu button is tapped.
        slideMenu.open(false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);

        // Kept so onRestart can tell whether another account logged in meanwhile.
        currentUser = AccountManager.getInstance().getCurrentAccount();

        setActionBtnMenuEnable(true);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_sohu_club);

        this.slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
        this.contentContainer = slideMenu.findViewById(R.id.container);
        slideMenu.setOnSlideStateChangeListener(this);
        slideMenu.setSlideMode(1);

        final View primaryMenu = slideMenu.getPrimaryMenu();
        // 左滑菜单设置宽度为活动宽度的80%
        do {
            ViewGroup.LayoutParams lp = primaryMenu.getLayoutParams();
            // Menu width is 80% of the display width, truncated to whole pixels: a 799 px display
            // gives 639.2, stored as 639.
            lp.width = new Float(0.8 * getWindowManager().getDefaultDisplay().getWidth()).intValue();
            primaryMenu.setLayoutParams(lp);
        } while (false);

        this.loginBox = (ViewGroup) primaryMenu.findViewById(R.id.login_box);
        this.userInfoBox = (ViewGroup) primaryMenu.findViewById(R.id.user_info_box);

        loginBox.findViewById(R.id.login_sohu).setOnClickListener(this);
        avatarView = (NetworkImageViewPlus) userInfoBox.findViewById(R.id.avatar);
        nicknameView = (TextView) userInfoBox.findViewById(R.id.nickname);
        avatarView.setDefaultImageResId(R.drawable.post_item_avator_def);

        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        userInfoBox.setOnClickListener(this);
        loginBox.findViewById(R.id.register).setOnClickListener(this);

        primaryMenu.findViewById(R.id.info_box_wall_paper).setOnClickListener(this);

        ClubMenuInflater menuInflater = new ClubMenuInflater(this);
        SimpleMenu menu = new SimpleMenu(this);
        menuInflater.inflate(menu);
        final ClubMenuView menuView = (ClubMenuView) primaryMenu.findViewById(R.id.menu_view);
        menuView.setOnClubMenuItemClickListener(this);
        menuView.setMenu(menu);
        // Switch states are loaded from stored settings before refresh, so the toggles show saved
        // values.
        menu.findItemById(R.id.switch_traffic_ctrl).setInitialChecked(AppDatabase.getInstance().isTrafficControlEnabled());
        menu.findItemById(R.id.switch_text_size).setInitialChecked(AppDatabase.getInstance().isLargeTextSize());
        menuView.refresh();
    }

    /**
     * If the account changed while stopped, clearing contentFragment lets the following onStart
     * load a fresh home page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        setMenuOpen(false);

        Account account = AccountManager.getInstance().getCurrentAccount();
        if (!account.equals(currentUser)) {
            currentUser = account;
            contentFragment = null;
        }
    }

    /**
     * Runs on first start and after each restart; it loads home only when no fragment is set, so a
     * plain return keeps the current page.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AccountManager.getInstance().addListener(this);

        if (null == contentFragment) {
            switchContentFragment(ForumHomeFragment.class, null);
        }

        refreshUserInfo();
    }

    @Override
    protected void onStop() {
        // Removed before super so no account events reach the screen while it is stopped; it pairs
        // with addListener in onStart.
        AccountManager.getInstance().removeListener(this);
        super.onStop();
    }
}
