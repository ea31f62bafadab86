/*
 * Sign-up screen that collects a phone number, name, password, password confirmation and SMS
 * verification code. Tapping the code link posts the phone number in a background task; on a
 * successful reply it starts a two-minute countdown that keeps the link disabled. The submit
 * button checks every field in turn, then ToRegister posts the encrypted form through RxJava on an
 * io thread and handles the decrypted reply on the main thread. Both requests encrypt their
 * parameters with AesJsonUtil and send them through zz_.
 */
package com.BrideRel.TheKoreanDict;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.BrideRel.TheKoreanDict.Entity.RegisterEntity;
import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.BrideRel.TheKoreanDict.guard.GuardServer;
import com.BrideRel.TheKoreanDict.guard.GuardServerImpl;
import com.BrideRel.TheKoreanDict.utils.AesJsonUtil;
import com.BrideRel.TheKoreanDict.utils.Brick;
import com.BrideRel.TheKoreanDict.utils.CheckNetwork;
import com.BrideRel.TheKoreanDict.utils.GsonUtil;
import com.BrideRel.TheKoreanDict.utils.No_Click;
import com.BrideRel.TheKoreanDict.utils.ToastUtil;
import com.ixtefen.xhsd.longjiangkexie.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText numET, pwET, et_yzm, usernameET, rpwET;
	private Button submitRegBtn;
	private TextView tv_getyzm;
	//倒计时
	protected TimeCount time;
	private int yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		setTv_title("注册");

		inject();
	}

	private void inject() {
		// 120000 ms total with 1000 ms ticks locks the code link for two minutes and updates the
		// seconds left once per second.
		time = new TimeCount(120000, 1000);
		et_yzm = findViewById(R.id.et_yzm);
		submitRegBtn =  findViewById(R.id.submitRegBtn);
		submitRegBtn.setOnClickListener(this);
		numET =  findViewById(R.id.numET);
		usernameET =  findViewById(R.id.usernameET);
		pwET =  findViewById(R.id.pwET);
		rpwET =  findViewById(R.id.rpwET);
		tv_getyzm =  findViewById(R.id.tv_getyzm);
		tv_getyzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns early when No_Click reports a fast repeated tap, before any network or
				// input check runs.
				if (No_Click.isFastDoubleClick()) {
					return;
				}
				if (!CheckNetwork.isNetworkConnected(RegisterActivity.this)) {
					ToastUtil.showToast(getResources().getString(R.string.error_net));
					return;
				}
				// Only the trimmed length is checked: any 11-character entry passes, digits or
				// not.
				if (numET.getText().toString().trim().length() != 11) {
					ToastUtil.showToast("请填写正确手机号");
					return;
				}
				// The reply is handled in onPostExecute; the click does not wait for it.
				new LoadTask_Send_sms().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// These two guards run for every click before the switch, so an offline tap never reaches
		// field validation.
		if (No_Click.isFastDoubleClick()) {
			return;
		}
		if (!CheckNetwork.isNetworkConnected(this)) {
			ToastUtil.showToast(getResources().getString(R.string.error_net));
			return;
		}
		
		switch (v.getId()) {
		case R.id.submitRegBtn:
			// Each check returns on its first failure, so only one toast shows; for example, a
			// 5-character password passes the emptiness check and then fails the 6–20 length
			// check.
			if (et_yzm.getText().toString().trim().length() == 0) {
				ToastUtil.showToast("请填写验证码");
				return;
			}
			if (usernameET.getText().toString().trim().length() == 0) {
				ToastUtil.showToast("请填写姓名");
				return;
			}
			if (numET.getText().toString().trim().length() != 11) {
				ToastUtil.showToast("请填写正确手机号");
				return;
			}
			if (pwET.getText().toString().trim().length() == 0) {
				ToastUtil.showToast("请输入6-20位密码");
				return;
			}
			if (rpwET.getText().toString().trim().length() == 0) {
				ToastUtil.showToast("请确认密码");
				return;
			}
			if (pwET.getText().toString().trim().length() < 6||pwET.getText().toString().trim().length() > 20) {
				ToastUtil.showToast("密码为6~20位字母或数字");
				return;
			}
			if (rpwET.getText().toString().trim().length() < 6||rpwET.getText().toString().trim().length() > 20) {
				ToastUtil.showToast("确认密码为6~20位字母或数字");
				return;
			}
			// Both values are compared after trimming, so surrounding spaces do not cause a
			// mismatch.
			if (!pwET.getText().toString().trim().equals(rpwET.getText().toString().trim())) {
				ToastUtil.showToast("密码输入不一致");
				return;
			}
			// ToRegister only sets up the request, so hiding the keyboard happens right away
			// without waiting for the reply.
			ToRegister();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(numET.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(usernameET.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(pwET.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(rpwET.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_yzm.getWindowToken(), 0);
			break;
		default:
			break;

		}
	}

	private void ToRegister() {

		// Nothing runs until subscribe is called below; the field values are read inside
		// subscribe, on the io thread.
		Observable.create(new ObservableOnSubscribe<String>(){

			String regUrl = UrlConfig.CompleteUrl + UrlConfig.register + UrlConfig.phoneType;
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				Map<String, String> params = new HashMap<>();
				params.put("phone", numET.getText().toString().trim());
				params.put("password", pwET.getText().toString().trim());
				params.put("cfpassword", rpwET.getText().toString().trim());
				params.put("name", usernameET.getText().toString().trim());
				params.put("phoneVerification", et_yzm.getText().toString().trim());
				String response = zz_.sugar_HttpPost(regUrl, AesJsonUtil.getAesEncryptStr(RegisterActivity.this, params));
				// A null response emits nothing, so accept never runs and no toast appears.
				if(response !=null){
					emitter.onNext(response);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String response) throws Exception {
						// The reply is decrypted before Gson parsing; its message is always shown,
						// but the activity closes only when status is true.
						RegisterEntity registerEntity = GsonUtil.parseJsonWithGson(AesJsonUtil.getAesDecryptStr(RegisterActivity.this, response), RegisterEntity.class) ;
						ToastUtil.showToast(registerEntity.getMsg());
						if (registerEntity.isStatus()){
							finish();
						}
					}
				}, showNetError);

	}

	/**
	 * Cancelling the timer stops onTick and onFinish from updating tv_getyzm after the screen is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		// 页面关闭后不再倒计时
		time.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After the countdown ends the link becomes tappable again, so a new code can be
			// requested.
			tv_getyzm.setText("重新发送验证");
			tv_getyzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_getyzm.setClickable(false);
			// Integer division drops the remainder: 119500 ms left shows as 119秒.
			tv_getyzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}


	/**
	 * Posts the encrypted phone number to the sendCode URL and hands the raw reply to
	 * GuardServer.wql_json_send_sms, which produces the Brick; any exception makes the result
	 * null.
	 */
	public class LoadTask_Send_sms extends AsyncTask<String, Void, Brick> {

		@Override
		protected Brick doInBackground(String... params) {

			String url = UrlConfig.CompleteUrl + UrlConfig.sendCode;
			Brick brick  ;
			try{
				GuardServer guardServer = new GuardServerImpl();

				Map<String, String> params1 = new HashMap<>();
				params1.put("phone", numET.getText().toString().trim());
				String str = zz_.sugar_HttpPost(url, AesJsonUtil.getAesEncryptStr(RegisterActivity.this, params1));
				brick = guardServer.wql_json_send_sms(RegisterActivity.this, str);
			}catch (Exception e){
				e.printStackTrace();
				brick = null;
			}
			return brick;
		}

		@Override
		protected void onPostExecute(final Brick result) {
			super.onPostExecute(result);
			// A null result, from a failed request, ends with no toast and leaves the link
			// tappable.
			if (result == null) {
				return;
			}
			// Only a successful reply starts the countdown; a failure shows the server message and
			// keeps the link available.
			if (result.isSuccess()) {
				ToastUtil.showToast(result.getMsg()+"发送验证码，请及时查看");
				yzm = (int) (Math.random() * 10000);
                if (yzm < 1000) {
                    yzm = yzm + 1000;
                }
                numET.setClickable(false);
                time.start();
			}else {
				ToastUtil.showToast(result.getMsg());
			}
		}
	}
}
