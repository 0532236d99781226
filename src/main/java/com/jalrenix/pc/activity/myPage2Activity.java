package com.jalrenix.pc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrenix.pc.R;
import com.jalrenix.pc.TopApplication;
import com.jalrenix.pc.util.PreferenceUtil;

// 내 정보: 아이디와 추천인 정보
public class myPage2Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypage2);

		TopApplication superApp = (TopApplication) getApplicationContext();
		String userId = PreferenceUtil.getInstans(this).getPref().getUserId();
		((TextView) findViewById(R.id.myPageId)).setText(getString(R.string.my_id, userId));
		((TextView) findViewById(R.id.myPageFriend)).setText(getString(R.string.my_friend, superApp.friendInfo));
		findViewById(R.id.myPageBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
