package com.jalrenix.pc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrenix.pc.R;
import com.jalrenix.pc.nao.NaoJson;
import com.jalrenix.pc.util.PreferenceUtil;
import com.jalrenix.pc.util.Util;

// 내 포인트: getPoint.json 의 현재 포인트
public class myPage3Activity extends Activity {
	private TextView pointText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypage3);

		pointText = (TextView) findViewById(R.id.myPagePoint);
		findViewById(R.id.myPageBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		NaoJson.requestUser(handler, "api/app/getPoint.json", this, 400, PreferenceUtil.getInstans(this).getPref().getUserId());
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 400 && "01".equals(Util.jsonParser(msg.obj.toString(), "Result", "isSuccess"))) {
				pointText.setText(getString(R.string.my_point, Util.jsonParser(msg.obj.toString(), "Result", "point")));
			} else {
				Toast.makeText(myPage3Activity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
