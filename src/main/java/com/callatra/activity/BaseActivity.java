/*
 * Gives every screen a shared setup that runs in a fixed order in onCreate. It registers with the
 * default event bus and picks the day or night theme from the is_night_mode preference. In night
 * mode it lays a tinted mask window over the screen. It then builds a custom action bar, creates
 * the loading dialog and adds the screen to ProjectApp's list. Last, it calls the subclass hooks
 * setupLayout, initViews and bindListeners. onDestroy undoes the bus registration, the list entry
 * and the mask, and onResume and onPause keep ProjectApp.isInForeground and the analytics and push
 * hooks in step.
 */
package com.callatra.activity;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.callatra.ProjectApp;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhongyizonghe.R;

public abstract class BaseActivity extends SherlockFragmentActivity {

    /**
     * Set by initActionBar before any subclass hook runs, so subclasses can use them from
     * setupLayout on.
     */
    public ActionBar actionBar;
    public ImageView backImage;
    public TextView titleView;
    public Button rightButton;
    private WindowManager.LayoutParams nightMaskParams;
    private View actionBarView;
    private WindowManager windowManager = null;
    private View nightMaskView = null;
    /**
     * Full string from getClass().toString(), e.g. "class com.callatra.activity.ADActivity".
     */
    public String className = "";
    /**
     * Guards addNightMask so only one mask window is attached; windowManager and nightMaskView are
     * set only once it becomes true.
     */
    private boolean nightMaskAdded;
    private LoadingDialog progressDialog = null;
    /**
     * The activity itself, set before any subclass hook runs.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EventBus.getDefault().register(this);
            className = this.getClass().toString();
            context = this;
            // The theme is chosen before setupLayout sets the content view, so inflated views take
            // the day or night style.
            if (SpUtils.getBoolean("is_night_mode",false, context)) {
                    setTheme(R.style.AppTheme_night);
            } else {
                    setTheme(R.style.AppTheme_day);
            }
            nightMaskAdded = false;
            // Reads the same preference with the same default as above, so theme and mask always
            // agree.
            if (SpUtils.getBoolean("is_night_mode",false, context)) {
                    addNightMask();
                    nightMaskView.setBackgroundResource(R.color.night_mask);
            }
            initActionBar();
            createProgressDialog();
            // Registers with the app's screen list; onDestroy removes it.
            ProjectApp.getInstance().addActivity(this);
            // Subclass hooks run in this order: the layout is set, then views are looked up, then
            // listeners are attached to them.
            setupLayout();
            initViews();
            bindListeners();
    }

    @Override
    protected void onResume() {
            super.onResume();
            // Moving from one screen to another sets the flag false in the old screen's onPause
            // and true again in the new one's onResume.
            ProjectApp.isInForeground = true;
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
            super.onPause();
            ProjectApp.isInForeground = false;
            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
    }

    /**
     * createActionBar must run first, because bindActionBarViews searches the custom view that it
     * stores.
     */
    public void initActionBar() {
            createActionBar();
            bindActionBarViews();
    }

    @SuppressLint("InflateParams")
    public void createActionBar() {
            // The custom view fills the whole bar, and the home icon and built-in title are
            // hidden, so only the custom layout shows.
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            LayoutInflater mInflater = getLayoutInflater();
            View mCustomView = mInflater.inflate(R.layout.actionbar_main_custom,
                            null);
            getSupportActionBar().setCustomView(mCustomView, layout);
            actionBar = getSupportActionBar();
            actionBarView = actionBar.getCustomView();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    public void bindActionBarViews() {
            backImage = (ImageView) actionBarView.findViewById(R.id.iv_actionbar_back);
            titleView = (TextView) actionBarView.findViewById(R.id.txt_actionbar_title);
            rightButton = (Button) actionBarView.findViewById(R.id.btn_actionbar_right);
            // The back icon closes the screen through the finish override below.
            backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            finish();
                    }
            });
    }
    @Override
    public void setTitle(int id) {
            // Writes into the custom title view because the built-in title is hidden; it works
            // only after initActionBar.
            titleView.setText(id);
    }
    public void setTitleText(String text) {
            titleView.setText(text);
    }

    /** Screens that must not close on an edge swipe pass false. No screen here closes on a swipe. */
    public void setSwipeBackEnable(boolean enable) {
    }

    private void createProgressDialog() {
            progressDialog = new LoadingDialog(this);
            // The dialog cannot be dismissed by tapping outside it.
            progressDialog.setCanceledOnTouchOutside(false);
    }

    public void showProgressDialog() {
            // Each show builds a new dialog and stores it, so hideProgressDialog acts on the one
            // most recently created.
            createProgressDialog();
            progressDialog.show();
    }

    public void showProgressMessage(int message) {
            createProgressDialog();
            progressDialog.showMessage(getResources().getString(message));
    }

    public void showProgressMessage(String message) {
            createProgressDialog();
            progressDialog.showMessage(message);
    }

    public void hideProgressDialog() {
            // Does nothing when no dialog is showing, so it can be called on every exit path.
            if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
            }
    }

    public abstract void setupLayout();

    public abstract void bindListeners();

    public abstract void initViews();

    /**
     * Each subclass must declare a handler, even an empty one, for String events on the bus it was
     * registered with in onCreate.
     */
    public abstract void onEventMainThread(String tag);

    public void openActivity(Class<?> pClass) {
            Intent intent = new Intent();
            intent.setClass(this, pClass);
            startActivity(intent);
    }

    public void showToast(String text) {
            // Uses the application context, so the toast holds no reference to this activity.
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int text) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

            // Reached when no view takes the touch, e.g. a tap on blank space; it hides the soft
            // keyboard of the focused view and keeps the default result.
            if (getWindow().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                                    .getWindowToken(), 0);
            }
            return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
            // Undoes each registration made in onCreate; removing the mask here keeps its window
            // from staying attached after the screen is gone.
            EventBus.getDefault().unregister(this);
            ProjectApp.getInstance().removeActivity(this);
            if (nightMaskAdded) {
                    windowManager.removeViewImmediate(nightMaskView);
                    windowManager = null;
                    nightMaskView = null;
            }
            super.onDestroy();
    }

    public void disableNightMode() {
            SpUtils.putBoolean("is_night_mode", false, context);
            // Leaves the mask window attached but transparent; nightMaskView must exist, which
            // holds only after addNightMask ran in this activity.
            nightMaskView.setBackgroundResource(android.R.color.transparent);
    }

    public void enableNightMode() {
            SpUtils.putBoolean("is_night_mode", true, context);
            // addNightMask checks its flag, so repeated calls still leave a single mask window.
            addNightMask();
            nightMaskView.setBackgroundResource(R.color.night_mask);
    }

    /** Delay execution of recreate() 100ms later. */
    public void recreateDelayed() {new Handler().postDelayed(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                    recreate();
            }
    }, 100);
    }

    private void addNightMask() {
            if (!nightMaskAdded) {
                    // An application window over this screen that takes neither focus nor touches,
                    // so keys and taps pass through to the screen below; the transparent format
                    // lets the mask colour's alpha show.
                    nightMaskParams = new WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.TYPE_APPLICATION,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    PixelFormat.TRANSPARENT);
                    windowManager = (WindowManager) this
                                    .getSystemService(Context.WINDOW_SERVICE);
                    nightMaskView = new View(this);
                    windowManager.addView(nightMaskView, nightMaskParams);
                    nightMaskAdded = true;
            }
    }
    
    public boolean ensureLoggedIn() {
            // A missing user_id reads as "", so a never-set and an empty id both count as logged
            // out: the login screen starts and false tells the caller to stop.
            if (SpUtils.getString("user_id",this,"").equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return false;
            }
            return true;
    }

    @Override
    public void finish() {
            super.finish();
            // Runs after super.finish so every way of closing a screen, including the back icon,
            // also drops the keyboard.
            hideKeyboard();
    }
    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
            View view = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With no focused view or no input service there is no keyboard to hide.
            if (null != imm && null != view) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
    }
    
}
