/*
 * Turns a request's result code into a localized message, looking each string resource up by name
 * at runtime through the app's own package resources. A known code picks a fixed resource name,
 * and several codes share one message, such as the two invalid-password codes or the two
 * account-format codes. Any code without a case falls through to a generic error string that is
 * given the numeric code as a format argument. Callers pass -1 when the request got no answer at
 * all.
 */
package com.telvirix.req;

import android.content.Context;

import com.telvirix.proc.EC;

/**
 * Readable text for a request's result code: the server's cmdResult, or -1 when no answer came.
 */
public class NetErrorMessage {

    public static String getMessage(Context context, int code) {
        String name;
        switch (code) {
            case -1:
                name = "_net_no_answer";
                break;
            case EC.XA_NOT_FOUND_ACCOUNT:
                name = "_net_account_not_found";
                break;
            case EC.XA_ACCOUNT_EXIST:
                name = "_net_account_exist";
                break;
            case EC.XA_INVALID_PASSWD:
            // Codes from two different families (XA and XI) end in the same invalid-password text.
            case EC.XI_INVALID_PASSWORD:
                name = "_net_invalid_password";
                break;
            case EC.XA_DUPLICATE_BIND:
                name = "_net_duplicate_bind";
                break;
            case EC.XA_NOT_FOUND_DEVICEID:
                name = "_net_device_not_found";
                break;
            case EC.XI_INVALID__ACCOUNT_LEN:
            case EC.XI_INVALID__ACCOUNT_CHA:
                name = "_wrong_username_format";
                break;
            case EC.XI_INVALID_ARG:
                name = "_invalid_argument";
                break;
            case EC.XP_DEVICE_LIMITED:
                name = "_generation_charge_hint";
                break;
            default:
                // The code is passed as a format argument, so a placeholder in "_net_error" shows
                // the number (e.g. 1234). The method returns here, skipping the shared lookup
                // below.
                return context.getString(getId(context, "_net_error"), code);
        }
        // Each case that sets a name ends here; the string is used as is, with no format
        // arguments.
        return context.getString(getId(context, name));
    }

    private static int getId(Context context, String name) {
        // getIdentifier returns 0 when the package has no string of that name, and
        // Context.getString(0) then throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
