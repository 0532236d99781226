// Stand-in for the Tnk ad SDK's ad list (no served package): a plain dialog in TnkStyle's header, list and footer,
// with the title and a close button; there is no ad server, so the list is empty. Closing tells the listener.
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class AdListView {
	public static final int CLOSE_SIMPLE = 0;

	private TnkAdListener listener;
	private String title = "";

	public void setListener(TnkAdListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// Window animations are left to the host.
	public void setAnimationType(int showType, int closeType) {
	}

	public void show(Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView header = new TextView(activity);
		header.setText(title);
		header.setTextColor(TnkStyle.AdWall.Header.textColor);
		header.setTextSize(TnkStyle.AdWall.Header.textSize);
		if (TnkStyle.AdWall.Header.background != 0)
			header.setBackgroundResource(TnkStyle.AdWall.Header.background);
		layout.addView(header);

		ListView list = new ListView(activity);
		if (TnkStyle.AdWall.background != 0)
			list.setBackgroundResource(TnkStyle.AdWall.background);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		Button close = new Button(activity);
		close.setText("닫기");
		close.setTextColor(TnkStyle.AdWall.Footer.textColor);
		close.setTextSize(TnkStyle.AdWall.Footer.textSize);
		if (TnkStyle.AdWall.Footer.background != 0)
			close.setBackgroundResource(TnkStyle.AdWall.Footer.background);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(close);

		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (listener != null)
					listener.onClose(CLOSE_SIMPLE);
			}
		});
		dialog.show();
		if (listener != null)
			listener.onShow();
	}
}
