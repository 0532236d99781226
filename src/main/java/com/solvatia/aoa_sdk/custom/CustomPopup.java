/*
 * Builds a non-cancelable, full-screen dialog entirely in code. A translucent black backdrop
 * centers a rounded white panel holding a close button, a message text and an OK button. Button
 * and panel images are loaded by resource path through Utils.setBackground with this class's class
 * loader. Callers set the text with setMessage and the listener with setPositiveButton after
 * construction. Either button dismisses the dialog and then forwards the click to that single
 * listener, so close and OK both reach the caller the same way.
 */
package com.solvatia.aoa_sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvatia.aoa_sdk.utils.Utils;

public class CustomPopup extends Dialog implements android.view.View.OnClickListener {
	private Context mContext;
	private TextView msg;

	private android.view.View.OnClickListener listenerOk;

	public CustomPopup(Context context) {
		super(context);

		// Must be assigned before initLayout, which builds every view from mContext.
		mContext = context;

		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = initLayout();
		setContentView(layout);

		// The window fills the screen with no system dimming and a transparent background, so all
		// shading comes from the layout's backdrop color.
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The override below only delegates, so the back key and outside touches will not dismiss
		// the dialog.
		setCancelable(false);
	}

	private LinearLayout initLayout() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The color is ARGB with alpha bf, which is 191 of 255, about 75% opaque black.
		layout.setBackgroundColor(Color.parseColor("#bf000000"));
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout popup = new LinearLayout(mContext);
		LinearLayout.LayoutParams marginPopup = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// dp values become pixels by multiplying by screen density and truncating. For example, 22
		// dp at density 2.0 gives 44 px, and at 1.5 gives 33 px.
		marginPopup.setMargins((int) (22 * mContext.getResources().getDisplayMetrics().density), 0, (int) (22 * mContext.getResources().getDisplayMetrics().density), 0);
		popup.setLayoutParams(marginPopup);
		Utils.setBackground(popup, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/bg_white_roundbox.9.png", null, null);
		popup.setGravity(Gravity.CENTER);
		popup.setOrientation(LinearLayout.VERTICAL);
		layout.addView(popup);

		Button close = new Button(mContext);
		// onClick compares this tag string, so it must match exactly.
		close.setTag("close");
		LinearLayout.LayoutParams exitMargin = new LinearLayout.LayoutParams((int) (23 * mContext.getResources().getDisplayMetrics().density), (int) (23 * mContext.getResources().getDisplayMetrics().density));
		exitMargin.setMargins(0, (int) (12 * mContext.getResources().getDisplayMetrics().density), (int) (12 * mContext.getResources().getDisplayMetrics().density), 0);
		// Gravity.END is used from API 14 on; older versions fall back to RIGHT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        exitMargin.gravity = Gravity.END|Gravity.TOP;
		} else {
			exitMargin.gravity = Gravity.RIGHT|Gravity.TOP;
		}
		close.setLayoutParams(exitMargin);
		Utils.setBackground(close, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/btn_exit_02.png", "com/solvatia/aoa_sdk/res/btn_exit_02_change.png", null);
		close.setOnClickListener(this);
		popup.addView(close);

		msg = new TextView(mContext);
		msg.setTag("msg");
		LinearLayout.LayoutParams marginTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		marginTitle.setMargins((int) (20 * mContext.getResources().getDisplayMetrics().density), (int) (20 * mContext.getResources().getDisplayMetrics().density), (int) (20 * mContext.getResources().getDisplayMetrics().density), (int) (20 * mContext.getResources().getDisplayMetrics().density));
		msg.setLayoutParams(marginTitle);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		msg.setTextColor(Color.parseColor("#424242"));
		msg.setTypeface(msg.getTypeface(), Typeface.BOLD);
		popup.addView(msg);

		Button ok = new Button(mContext);
		ok.setTag("ok");
		LinearLayout.LayoutParams okMargin = new LinearLayout.LayoutParams((int) (124 * mContext.getResources().getDisplayMetrics().density), (int) (32 * mContext.getResources().getDisplayMetrics().density));
		okMargin.setMargins(0, 0, 0, (int) (18 * mContext.getResources().getDisplayMetrics().density));
		ok.setLayoutParams(okMargin);
		ok.setPadding(0, 0, 0, 0);
		ok.setGravity(Gravity.CENTER);
		Utils.setBackground(ok, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/blue_bt.9.png", "com/solvatia/aoa_sdk/res/blue_bt_change.9.png", null);
		// Uses the platform's OK string, so the label follows the device language.
		ok.setText(android.R.string.ok);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		ok.setTextColor(Color.parseColor("#ffffff"));
		ok.setTypeface(ok.getTypeface(), Typeface.BOLD);
		ok.setOnClickListener(this);
		popup.addView(ok);

		return layout;
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	public void setPositiveButton(android.view.View.OnClickListener listenerOk) {
		this.listenerOk = listenerOk;
	}

	/**
	 * msg is created in the constructor, so this works at any time after construction, including
	 * before show.
	 */
	public void setMessage(String str) {
		msg.setText(str);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener cannot keep it open by
		// doing nothing.
		dismiss();

		// Both buttons carry one of these tags, so either click reaches the same listener. The
		// listener can read the view's tag to tell close from OK.
		if (v.getTag().equals("close") || v.getTag().equals("ok")) {
			if (this.listenerOk != null) this.listenerOk.onClick(v);
		}
	}
}
