/*
 * Shows one shared loading dialog at a time. The dialog is a transparent, undimmed, non-cancelable
 * box that holds either a spinner or the static mView. All state is static, so showDialog reuses
 * the existing dialog while the same Context is passed and builds a new one when the Context
 * changes. cancelDialog dismisses the dialog and clears the stored references.
 */
package com.qk.plugin.customservice.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qk.plugin.customservice.utils.QKResourceUtil;

public class LoadDialog extends Dialog {
    static int mSize = 80;
    static String mMsg = "加载中";
    static Context mContext;
    static LinearLayout linearLayout;
    static LoadDialog dialog;

    static View mView;


    public LoadDialog(Context context) {
        super(context);
        Window window = getWindow();
        //设置需要的效果：背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0f);

        linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // mSize / 8 is integer division, so with mSize 80 each side gets 10 dp of padding inside
        // an 80 dp square box; at density 2.0 that is 20 px inside 160 px.
        linearLayout.setPadding(dip2px(context, mSize / 8), dip2px(context, mSize / 8), dip2px(context, mSize / 8), dip2px(context, mSize / 8));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dip2px(context, mSize), dip2px(context, mSize));
        linearLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (mView == null) {
            ProgressBar bar = new ProgressBar(context);
            bar.setLayoutParams(layoutParams2);
            bar.setPadding(dip2px(context, 10f), dip2px(context, 10f), dip2px(context, 10f), dip2px(context, 10f));
            bar.setIndeterminateDrawable(context.getResources().getDrawable(QKResourceUtil.getDrawableId(context, "qk_cs_progressbar")));
            linearLayout.addView(bar);
        } else {
            mView.setLayoutParams(layoutParams2);
            linearLayout.addView(mView);
        }

        onBackPressed();
        setContentView(linearLayout);
        setCanceledOnTouchOutside(false);
    }

    public static void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        mContext = null;
        linearLayout = null;
    }

    /**
     * Acts only when the dialog is on screen; a hidden dialog keeps its static references, unlike
     * a direct cancelDialog call, which clears them regardless.
     */
    public static void checkDialog() {
        if (dialog != null && dialog.isShowing()) {
            cancelDialog();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 25 dp at
        // density 1.5 gives 37.5 + 0.5 = 38.0, so 38 px.
        return (int) (dpValue * scale + 0.5f);

    }

    public static void showDialog(Context context) {
        if (dialog != null && context != mContext) {// 换了界面：旧对话框的窗口还在就关掉，已随界面销毁就丢弃
            if (dialog.getWindow().getDecorView().isAttachedToWindow()) dialog.dismiss();
            dialog = null;
        }
        mContext = context;
        // A null context clears mContext and shows nothing; any earlier dialog was already dropped
        // just above, because null differs from the stored context.
        if (mContext != null) {
            if (dialog == null) {
                dialog = new LoadDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);

                // With cancel disabled, neither the back key nor outside touches close it, so only
                // cancelDialog or checkDialog remove it.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                dialog.show();
            }
        }

    }
}
