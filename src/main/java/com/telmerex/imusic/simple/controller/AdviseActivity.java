/*
 * Collects a feedback text and an optional contact, then sends them through NetworkingPop as an
 * ADVISE_REVERT request. The result comes back as a message to ManagerHandler: what 0 shows the
 * network error text, and what 37 reports success or failure and closes the screen. onStart
 * applies the background and brightness from MenuActivity's static theme settings.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

/**
 * 意见反馈
 *
 */
public class AdviseActivity extends Activity {
	private Button backBtn;

	private TextView top_title;

	private Handler handler;

	/**
	 * Set only when a submit starts a request; case 0 of the handler reads its error text.
	 */
	private NetworkingPop np;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advise);

		this.backBtn = (Button) findViewById(R.id.backbtn);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("非常感谢你提出宝贵意见");
		this.backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdviseActivity.this.finish();
			}

		});

		handler = new ManagerHandler();
		initView();
	}

	private void initView() {
		// 按钮监听代码
		findViewById(R.id.btnCommit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText t = (EditText)findViewById(R.id.edtContent);
				EditText contactText = (EditText) findViewById(R.id.edtContact);
				// A null text becomes empty, and the trimmed check also rejects input that is only
				// whitespace.
				String content = t.getText() == null?"" :t.getText().toString();
				if (content.trim().length() == 0) {
					Toast.makeText(AdviseActivity.this,
							"请输入意见建议的内容！", Toast.LENGTH_SHORT).show();
				} else {
					String contact = contactText.getText().toString();
					if(contact!=null&&contact.length()>0){
						// For example, content "hello" with contact "123" becomes "hello
						// 联系方式：123".
						content += "  联系方式："+contactText.getText();
					}
					Netparams PRNetparams = new Netparams();
					PRNetparams.setAddInfo(content);
					// 37: 意见反馈请求类型
					np = NetworkingPop.getInstance(AdviseActivity.this, handler,
							NetworkingPop.ADVISE_REVERT, PRNetparams);
				}

			}
		});

		// 按钮监听代码
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdviseActivity.this.finish();
			}
		});
	}
	/**
	 * 自定义Handler监听函数
	 *
	 */
	class ManagerHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			Tools.getTools();
			switch (msg.what) {
				case 0:

					Toast.makeText(AdviseActivity.this, np.getNetErrorMsg(), Toast.LENGTH_LONG).show();
					break;
				case 37:
					// Defaults to 1, so a missing Tools.cmAdvise counts as a failure; only status
					// 0 means success.
					int status = 1;
					if(Tools.cmAdvise != null){
						status = Tools.cmAdvise.status;
					}
					String result = "";
					if(status == 0){
						result = "意见反馈成功！";
					}else{
						result = "意见反馈失败！";
					}
					Toast.makeText(AdviseActivity.this, result, Toast.LENGTH_LONG).show();
					AdviseActivity.this.finish();
				break;
			}

			// Still calling super passes the message on to handleMessage after the switch.
			super.dispatchMessage(msg);
		}

	}

    @Override
    protected void onStart() {
		final ViewGroup viewLayout = (ViewGroup)this.findViewById(R.id.revert);
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Night mode dims the window to 0.2 brightness; otherwise it is set to the full value 1.
		if(MenuActivity.isNightMode)
			lp.screenBrightness = 0.2F;
		else
			lp.screenBrightness = 1;
		getWindow().setAttributes(lp);
        super.onStart();
    }

}
