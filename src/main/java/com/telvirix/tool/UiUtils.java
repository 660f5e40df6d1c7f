/*
 * Static Android UI helpers that share process-wide state: one loading dialog with its last
 * context, the last toast shown, the last click time, a login-state integer and a stored view.
 * Toast, dialog and validation callers find layouts, strings and ids by name through
 * getResourceId, which reads the app's generated R class by reflection. showLoginSuccess relies on
 * showToast storing the toast it shows, so the two must stay in that order.
 */
package com.telvirix.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvirix.login.MyProgressDialog;
import com.telvirix.req.NetErrorMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

    /**
     * 显示短时间的Toast
     *
     * @param context 上下文环境
     * @param text    显示的字符串信息
     */
    public static void showToast(Context context, String text) {
        // The toast is kept in the static field so a caller such as showLoginSuccess can change it
        // right after showing it.
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static MyProgressDialog loadingDialog = null;

    public static void showLoading(Context context) {

        // The context is replaced on every call, even when a dialog is already up, so
        // getLoadingContext reports the most recent caller rather than the one that created the
        // dialog.
        mContext = context;

        // There is only one dialog at a time. A second showLoading while one exists does not stack
        // another, and dismissLoading clears the field so the next call creates a fresh one.
        if (loadingDialog == null) {
            loadingDialog = MyProgressDialog.show(context, null, "loading...");
            loadingDialog.setCancelable(true);
            mIsLoadingShowing = true;
        }
    }

    public static void dismissLoading(Context context) {

        if (loadingDialog != null) {

            loadingDialog.dismiss();
            loadingDialog = null;
            mIsLoadingShowing = false;
        }
    }

    private static Context mContext;
    /**
     * Set to true and false together with loadingDialog by showLoading and dismissLoading only.
     */
    private static boolean mIsLoadingShowing = false;

    public static boolean isLoadingShowing() {
        return mIsLoadingShowing;
    }

    public static ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * loading界面只有一个实例, 返回最后一次显示它时所用的context
     */
    public static Context getLoadingContext() {
        return mContext;
    }

    public static void showNetError(Context context, int res_id) {

        showToast(context, NetErrorMessage.getMessage(context, res_id));
    }

    public static void showNetSuccess(Context context, String msg) {

        showToast(context, msg);
    }

    public static void showLoginSuccess(Context context, String msg) {

        System.out.println("showLoginSuccess============msg");
        System.out.println(msg);

        // Loads the _welcome string and puts msg in place of its first literal "xxx". For example,
        // "Welcome back, xxx" with msg "user1" becomes "Welcome back, user1".
        String welcome_toback = context.getString(getResourceId(context,
                "string", "_welcome"));
        Pattern pattern = Pattern.compile("xxx");
        Matcher matcher = pattern.matcher(welcome_toback);

        String target_welcome_toback = matcher.replaceFirst(msg);

        showToast(context, target_welcome_toback);
        // Works only because showToast has just stored the toast it created in the static field.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static Toast toast = null;

    public static ImageView loadImageViewByResId(Context context, int resId,
                                                 View.OnClickListener listener) {
        ImageView iv = new ImageView(context);
        iv.setBackgroundResource(resId);
        // The view id is set to the drawable id, so a shared listener can tell images apart by
        // v.getId().
        iv.setId(resId);

        // 添加OnClickListener将button与listener联系起来
        iv.setOnClickListener(listener);
        return iv;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer. For
        // example, 31px at density 2.0 gives 15.5 + 0.5 = 16.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 11dip at density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getResourceId(Context context, String className,
                                    String name) {

        String packageName = context.getPackageName();

        Class<?> r = null;
        int id = 0;
        try {
            // Loads packageName + ".R", picks the nested class whose simple name equals className,
            // and reads its static int field called name. If any step fails, it returns 0 and the
            // exception is only printed.
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names have the form "pkg.R$string", so the part after '$' is
                // compared with className.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];

                    break;
                }
            }

            // When no nested class matches, id stays 0.
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return id;
    }

    public static long lastClickTime;// 上次点击的时间

    /**
     * Returns true when this call comes less than 1000 ms after the previous one. Every call
     * updates lastClickTime, so a steady series of quick taps all return true after the first. The
     * first call compares against 0, which gives a large gap and false. A gap of zero or less also
     * gives false.
     */
    public static boolean isFastDoubleClick() {
        boolean rs = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            lastClickTime = time;
            rs = true;// 判定是否快速点击
            return rs;
        } else {
            lastClickTime = time;
            return rs;
        }
    }

    public static void isViewCanClick(final View v, boolean isCanClick) {
        Log.d("UiUtils", "isViewCanClick:" + isCanClick);
        // A null view is ignored, and only the log line is written.
        if (v != null) {
            v.setClickable(isCanClick);
        }
    }

    private static View mViewReadProtocol;

    public static void setViewReadProtocol(View v) {
        mViewReadProtocol = v;
    }

    public static View getViewReadProtocol() {
        return mViewReadProtocol;
    }

    /**
     * Stored and returned as is; this class gives the values no meaning.
     */
    private static int mLoginState = 0;

    public static void setLoginState(int state) {
        mLoginState = state;
    }

    public static int getLoginState() {
        return mLoginState;
    }

    // 下面这些是获取资源文件的辅助函数
    public static int getResId(Context context, String name) {
        return UiUtils.getResourceId(context, "id", name);
    }

    public static int getResLayoutId(Context context, String name) {
        return UiUtils.getResourceId(context, "layout", name);
    }

    public static int getResStringId(Context context, String name) {
        return UiUtils.getResourceId(context, "string", name);
    }

    public static String getResString(Context context, String name) {
        return context.getString(getResStringId(context, name));
    }

    public static int getResDrawableId(Context context, String name) {
        return UiUtils.getResourceId(context, "drawable", name);
    }

    public static int getResStyleId(Context context, String name) {
        return UiUtils.getResourceId(context, "style", name);
    }

    public static int getResColorId(Context context, String name) {
        return UiUtils.getResourceId(context, "color", name);
    }

    public static int getResDimenId(Context context, String name) {
        return UiUtils.getResourceId(context, "dimen", name);
    }

}
