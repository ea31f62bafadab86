/*
 * Home screen of the dictionary app, offering a text search and links to a favourites-style list
 * and a personal page. The keyboard search action and the search button both validate the typed
 * query and open SckActivity with the same extras, while the two plain links go through the shared
 * onClick. On start it checks the network, then runs an update check and a background task that
 * reports the user, app version and device id to the server. map2JsonObject is a standalone helper
 * that turns a nested map into a JSONObject.
 */
package com.BrideRel.TheKoreanDict;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrideRel.TheKoreanDict.config.BrainApplication;
import com.BrideRel.TheKoreanDict.config.Get_UserInfo;
import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.BrideRel.TheKoreanDict.gx.GX;
import com.BrideRel.TheKoreanDict.utils.AesJsonUtil;
import com.BrideRel.TheKoreanDict.utils.Brick;
import com.BrideRel.TheKoreanDict.utils.CheckNetwork;
import com.BrideRel.TheKoreanDict.utils.DeviceIdUtil;
import com.BrideRel.TheKoreanDict.utils.ToastUtil;
import com.ixtefen.xhsd.longjiangkexie.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONObject;

public class MainActivity extends BrainApplication implements View.OnClickListener{
	
	private LinearLayout sousuoxinanniu;
	private TextView sckTV;
	private LinearLayout wodeLL;
	private EditText searchET;
	public ZhangZhen_ zz_ = new ZhangZhen_Impl();
	/**
	 * Filled in onCreate before LoadTask_runapp starts, so the background task can read it; stays
	 * null if getVersionName throws.
	 */
	private String strIversion;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		inject();
		// When offline, only the views are wired: the update check and the run report are both
		// skipped.
		if (!CheckNetwork.isNetworkConnected(this)) {
			ToastUtil.showToast(getResources().getString(R.string.error_net));
			return;
		}
		new GX(this, null, UrlConfig.CompleteUrl + UrlConfig.getvision).checkUpdate();
	    try {
			strIversion = DeviceIdUtil.getVersionName(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Started after strIversion is set; the task does not wait for or use the server reply.
		new LoadTask_runapp().execute();
	}


	private  void  inject(){
		wodeLL = findViewById(R.id.wodeLL);
		sousuoxinanniu = findViewById(R.id.sousuoxinanniu);
		wodeLL.setOnClickListener(this);
		sckTV = findViewById(R.id.sckTV);
		sckTV.setOnClickListener(this);
		searchET = findViewById(R.id.searchET);
		// Only IME_ACTION_SEARCH is handled and returns true to consume it; any other action
		// returns false so the default editor handling still runs.
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//键盘搜索键，与搜索按钮做同样的处理
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
					String serchmsg = v.getText().toString().trim();
					// The query is trimmed first, so input of only spaces counts as empty and
					// shows the toast instead of opening a search.
					if (serchmsg.equals("")) {
						Toast.makeText(MainActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						return true;
					}
					Intent intent = new Intent();
			    	 intent.setClass(MainActivity.this, SckActivity.class);
			    	 // url_ckList set to urlSeaerch marks a search, while the sckTV link sends
			    	 // urlSck; gjc carries the query text.
			    	 intent.putExtra("url_ckList", "urlSeaerch");
					 intent.putExtra("gjc", serchmsg);
			    	 startActivity(intent);
					return true;
				}
				return false;
			}
		});
		
		// Repeats the keyboard search logic but reads the text from searchET, since this handler
		// gets the button rather than the field.
		sousuoxinanniu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//搜索按钮监听事件

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
				String serchmsg = searchET.getText().toString().trim();
				if (serchmsg.equals("")) {
					Toast.makeText(MainActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					return ;
				}
				Intent intent = new Intent();
		    	 intent.setClass(MainActivity.this, SckActivity.class);
		    	 intent.putExtra("url_ckList", "urlSeaerch");
				 intent.putExtra("gjc", serchmsg);
		    	 startActivity(intent);
				
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		// One Intent is built per click and started after the switch, so each case only sets its
		// target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.wodeLL:
				intent.setClass(this, WoActivity.class);
				break;
		case R.id.sckTV:
			intent.setClass(this, SckActivity.class);
			intent.putExtra("url_ckList", "urlSck");
			break;

		default:
			break;
		}
		startActivity(intent);
	}
	public class LoadTask_runapp extends AsyncTask<String, Void, Brick> {

		/**
		 * The URL is built once per task instance from four UrlConfig parts joined in order.
		 */
		String url = UrlConfig.CompleteUrl + UrlConfig.runapp + UrlConfig.phoneType + UrlConfig.phoneType1;
		@Override
		protected Brick doInBackground(String... params) {
			try{
				Map<String, String> params1 = new HashMap<>();
				try {
					// When reading the stored user id throws, a fixed fallback id is sent in its
					// place.
					params1.put("userId", Get_UserInfo.get_User_Id(MainActivity.this));
				}catch (Exception e){
					params1.put("userId","1000000820761293");
				}

				params1.put("Iversion", strIversion);
				params1.put("shebeihao",DeviceIdUtil.getDeviceId(MainActivity.this));
				// Parameters are encrypted by AesJsonUtil before posting; the reply is not kept
				// and doInBackground returns null, so onPostExecute receives null.
				zz_.sugar_HttpPost(url, AesJsonUtil.getAesEncryptStr(MainActivity.this, params1));
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Brick result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * A null map gives an empty JSONObject. A value that is itself a Map is converted recursively,
	 * so {"a":{"b":1}} becomes a nested object with key a holding {"b":1}.
	 */
	public static JSONObject map2JsonObject(Map<String,Object> map) {
		JSONObject json=new JSONObject();
		if (map != null) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				try {
					if(entry.getValue() instanceof Map)
						json.put((String) entry.getKey(), map2JsonObject((Map<String, Object>) entry.getValue()));
					else
						json.put((String) entry.getKey(), entry.getValue());
				} catch (Exception e) {
					// A failing put is logged under the tag paramsError and only that entry is
					// skipped; the loop continues with the rest.
					Log.e("paramsError","Key = " + (String) entry.getKey() + ", Value = " + entry.getValue());
				}
			}
		}
		return json;
	}
}
