/*
 * Hosts the SDK's login screens in one activity that swaps fragments by integer state, each
 * fragment kept under its state number as its tag. Fragments ask for a switch through
 * onChangeFragment with the new and old states. mFragmentState remembers the state currently
 * shown, so activity results can be forwarded to that fragment. onCreate picks the first screen
 * from the saved accounts, and the back key, outside touches and login result codes are handled
 * here instead of in the fragments.
 */
package com.telvirix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telvirix.SDKApi;
import com.telvirix.bean.LoginManager;
import com.telvirix.proc.AppVersionInfo;
import com.telvirix.proc.DeviceInfo;
import com.telvirix.tool.FragmentListener;
import com.telvirix.tool.QuickRegisterUtils;
import com.telvirix.tool.ScreenUtils;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.LoginResultListener;

public class LoginActivity extends FragmentActivity implements FragmentListener, LoginResultListener {
    public DeviceInfo deviceInfo = new DeviceInfo();
    public AppVersionInfo versionInfo = new AppVersionInfo();
    /**
     * State of the fragment most recently requested through changeFragment; onActivityResult uses
     * it to find the fragment that should receive results.
     */
    private int mFragmentState;
    private Context mContext;
    /**
     * Starts false and becomes true at the first onPause, so onResume skips the focus call on the
     * activity's first start.
     */
    private boolean is_send_resume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The SDK language is applied before the layout is inflated, so resources resolve in that
        // language; the same call is repeated in the later lifecycle callbacks.
        Utils.setLang(mContext,SDKApi.getLang());
        setContentView(UiUtils.getResLayoutId(mContext, "_container"));
        setFinishOnTouchOutside(false);

        // LoginManager has to be initialised before hasAccount is checked below.
        LoginManager.init(mContext);
        ScreenUtils.init((Activity) mContext);
        QuickRegisterUtils.init(mContext);

        // With a saved account, and a login way other than "8", the logining screen (state 3)
        // opens unless a third-party login was clicked, which leads to the login form (state 1).
        // With no account, state 1 always opens. The old state 0 has no fragment, so nothing is
        // removed.
        if (LoginManager.hasAccount()&&!"8".equals(ConfigManager.getLoginWay())) {
            if (SDKApi.isThirdLoginClicked()) {
                changeFragment(1, 0);
            } else {
                changeFragment(3, 0);
            }
        } else {
            changeFragment(1, 0);
        }
    }

    /**
     * Applies the system UI flags and re-applies them on every visibility change, so the bars are
     * hidden again each time the system shows them.
     */
    public  void setHideVirtualKey() {
        Window window = getWindow();
        // On API 19 and above one extra flag is OR-ed into this base value; on older versions
        // SYSTEM_UI_FLAG_LOW_PROFILE is added instead.
        int uiOptions=1798;
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= 0x00001000;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey();
            }
        });
    }

    @Override
    public void onChangeFragment(int newState, int oldState) {
        changeFragment(newState, oldState);
    }

    /**
     * Replaces the fragment tagged with oldState by the one for newState. A fragment still
     * registered under the new tag is re-attached; otherwise a new one is built by createFragment
     * and added to the "_container" view.
     */
    private void changeFragment(int newState, int oldState) {
        // Recorded before the transaction commits, so mFragmentState names the requested screen
        // even while the commit is still pending.
        mFragmentState = newState;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
                getFragmentTag(oldState));
        if (currentFragment != null) {
            // The old fragment is removed, not detached, so going back to its state later builds a
            // new instance.
            ft.remove(currentFragment);
        }
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag(
                getFragmentTag(newState));

        if (newFragment == null) {
            newFragment = createFragment(newState);
            ft.add(UiUtils.getResId(mContext, "_container"), newFragment,
                    getFragmentTag(newState));
        } else {
            ft.attach(newFragment);
        }

        // Allows a commit after the activity state has been saved, for example when a network
        // callback arrives in the background; such a change may be lost if the activity is
        // restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * State 4 opens BindAccountFragment and 8 BindRegisterAccountFragment; any other unlisted state
     * returns null.
     */
    private Fragment createFragment(int state) {
        Fragment fragment = null;
        switch (state) {
            case 8:
                fragment = new BindRegisterAccountFragment();
                break;
            case 1:
                fragment = new LoginFragment();
                break;
            case 2:
                fragment = new RegistFragment();
                break;
            case 3:
                fragment = new LoginingFragment();
                break;
            case 4:
                fragment = new BindAccountFragment();
                break;
            case 5:
                fragment = new QuickRegisterFragment();
                break;
        }
        return fragment;
    }

    private String getFragmentTag(int state) {
        // Tags are the state number as text, so state 3 becomes tag "3".
        return "" + state;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true for the back key, so the key is consumed in every branch and never reaches
        // the default back handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open loading dialog is dismissed first; only a second back press can cancel the
            // login.
            if (UiUtils.isLoadingShowing()) {
                UiUtils.dismissLoading(mContext);
            } else if (UiUtils.getLoginState() == 1) {
                Bundle bundle = getIntent().getExtras();
                if(bundle != null && bundle.containsKey("oauthBind")){
                    String oauthBind = bundle.getString("oauthBind");
                    if(oauthBind==null ||oauthBind !="oauthBind"){
                    }
                }else{
                    // Without the "oauthBind" extra, back at login state 1 reports a cancel to the
                    // SDK listener and closes the activity.
                    SDKApi.getLoginListener().onLoginCanceled();
                    finish();
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /* Consume touches that land outside the dialog window */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            Log.d("LoginActivity", "on touch outside dialog!!");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checks the raw event coordinates against the decor view, widened by the system window touch
     * slop on each side. With a slop of 16 and a width of 800, x = -10 is inside, while x = -20
     * and x = 817 are outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Login activity", "onActivityResult, resultCode:" + resultCode);
        Log.d("Login activity", "onActivityResult, requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on by hand to the fragment of the current state, found by its tag.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag
                (getFragmentTag(mFragmentState));
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(int retcode, String msg) {
        // Codes 0 and 5 pass silently; any other code shows a toast with the code and the message,
        // for example "login failed! code:3, timeout".
        switch (retcode) {
            case 0:
                break;
            case 5:
                break;
            default: {
                String tips = "login failed! code:" + retcode + ", " + msg;
                UiUtils.showToast(mContext, tips);
                break;
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.setLang(mContext,SDKApi.getLang());
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_send_resume = true;
        // The language is applied again on pause, stop and configuration change, so the SDK's
        // language setting stays in effect across these lifecycle changes.
        Utils.setLang(mContext,SDKApi.getLang());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.setLang(mContext,SDKApi.getLang());
    }

    @Override
    protected void onResume() {
        // After a pause, focus is reported to the SDK's login context. That context must be an
        // Activity, or the cast throws ClassCastException.
        if(is_send_resume == true) {
            Log.i("LoginActivity", "LoginActivity onResume");
            Context loginContext = SDKApi.getLoginContext();
            ((Activity) loginContext).onWindowFocusChanged(true);
        }
        super.onResume();
    }
}
