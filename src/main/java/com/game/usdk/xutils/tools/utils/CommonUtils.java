/*
 * Forwards a message to ToastUtil to show a short toast.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

public class CommonUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.toast(context, msg);
    }
}
