/*
 * Turns every QQ-number-shaped run of digits in a help text into a clickable link that opens a
 * chat with that number. Each regex match gets its own ClickableSpan over exactly the matched
 * characters, and the span captures the matched number. The TextView needs LinkMovementMethod for
 * those spans to receive taps. openChat starts a view intent on a chat URI and only logs when
 * nothing can handle it.
 */
package com.telvirix.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a help text whose QQ numbers open a chat with that number in QQ.
 */
public class JumpQQ {
    private static final String TAG = "JumpQQ";
    /**
     * Five to twelve digits with no leading zero. "QQ 123456" matches 123456, while "01234"
     * matches nothing, since 1234 is too short.
     */
    private static final Pattern QQ_NUMBER = Pattern.compile("[1-9][0-9]{4,11}");

    public static void packageTextView(final Context context, TextView textView, String text) {
        SpannableString span = new SpannableString(text);
        Matcher m = QQ_NUMBER.matcher(text);
        while (m.find()) {
            // Each iteration makes a fresh final copy, so every span opens its own number.
            final String number = m.group();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openChat(context, number);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
        // Without this movement method, taps on the ClickableSpans are not dispatched.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void openChat(Context context, String number) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + number;
        try {
            // Exception covers ActivityNotFoundException when no installed app handles the mqqwpa
            // scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(TAG, "Error! QQ is not installed: " + e);
        }
    }
}
