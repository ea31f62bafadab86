/*
 * Shows a paged list of dictionary entries in one of two modes chosen by the "url_ckList" intent
 * extra: the user's word book ("urlSck"), which requires a login, or keyword search results with
 * the keyword highlighted. Each load runs in a GetData AsyncTask. doInBackground builds an
 * AES-encrypted request with getSckMap, posts it and parses the reply through GuardServer into a
 * Brick. onPostExecute then replaces or extends wordList and notifies MyAdapter. Opening the
 * screen, submitting a search and pull-to-refresh fetch page 1 and replace the list, scrolling
 * near the end fetches currentPage and appends, and tapping a row opens CY_DetailActity with that
 * entry's dicid.
 */
package com.BrideRel.TheKoreanDict;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrideRel.TheKoreanDict.Entity.MsgEntity;
import com.BrideRel.TheKoreanDict.Entity.SckListEntity;
import com.BrideRel.TheKoreanDict.config.Get_UserInfo;
import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.BrideRel.TheKoreanDict.guard.GuardServer;
import com.BrideRel.TheKoreanDict.guard.GuardServerImpl;
import com.BrideRel.TheKoreanDict.utils.AESOperator;
import com.BrideRel.TheKoreanDict.utils.AesJsonUtil;
import com.BrideRel.TheKoreanDict.utils.Brick;
import com.BrideRel.TheKoreanDict.utils.CheckNetwork;
import com.BrideRel.TheKoreanDict.utils.ConfigKey;
import com.BrideRel.TheKoreanDict.utils.DeviceIdUtil;
import com.BrideRel.TheKoreanDict.utils.GsonUtil;
import com.BrideRel.TheKoreanDict.utils.No_Click;
import com.BrideRel.TheKoreanDict.utils.ToastUtil;
import com.ixtefen.xhsd.longjiangkexie.R;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONObject;

public class SckActivity extends BaseActivity {
	/**
	 * Request codes passed to GetData.execute and returned unchanged from doInBackground so
	 * onPostExecute knows whether to replace or append; -3 (no more data) and -1 (failure) are the
	 * other possible results and must not collide with these.
	 */
	private static final int LOAD_UP = 0x110;
	private static final int LOAD_DOWN = 0x111;
	private static final int LOAD_FIRST = 0;

	/**
	 * Mode switch read from the intent: "urlSck" selects the word book, while the request, click
	 * and highlight checks compare against "urlSeaerch".
	 */
	private String url_ckList;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static SckActivity instance;
	private LinearLayout llbackbg;
	private RecyclerView recyclerview;
	private MyAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Endpoint for the current mode, chosen once in onCreate and reused by every GetData load.
	 */
	private String url;
	/**
	 * Rows shown by MyAdapter; LOAD_FIRST and LOAD_UP replace it with a fresh page and LOAD_DOWN
	 * appends to its list in place.
	 */
	private Brick wordList = new Brick();
	// 页数可变量
	int currentPage = 1;
	private GuardServer guardServer = new GuardServerImpl();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sck);
		instance = this;
		flss=findViewById(R.id.flss);
		llbackbg=findViewById(R.id.llbackbg);
		sousuoxinanniu=findViewById(R.id.sousuoxinanniu);
		llmainbg=findViewById(R.id.llmainbg);
		ll_back = findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title = findViewById(R.id.tv_title);
		url_ckList = getIntent().getStringExtra("url_ckList");
		try {
			// Both the search keyword and the text pre-filled into the search box come from the
			// "gjc" extra.
			keyword=getIntent().getStringExtra("gjc");
			sxianshi=getIntent().getStringExtra("gjc");
		} catch (Exception e) {
			e.printStackTrace();
			sxianshi="";
		}
		if (url_ckList.equals("urlSck")) {
			tv_title.setText("生词库");
			flss.setVisibility(View.GONE);
			url = UrlConfig.CompleteUrl + UrlConfig.getusercikulb+UrlConfig. phoneType;
			// Without a stored user id the word book cannot load, so the screen sends the user to
			// LoginActivity and returns before inject, so no views are wired and no load starts.
			if(Get_UserInfo.get_User_Id(this).equals("")){
				ToastUtil.showToast("请先登录");
				startActivity(new Intent(this,LoginActivity.class));
				finish();
				return;
			}
		} else {
			// Any mode other than "urlSck" lands here: search styling, the keyword as title and a
			// visible search bar.
			llbackbg.setBackgroundColor(getResources().getColor(R.color.main_color));
			tv_title.setText(keyword);
			url = UrlConfig.CompleteUrl + UrlConfig.search+ UrlConfig. phoneType+UrlConfig.phoneType1;
			llmainbg.setBackgroundColor(getResources().getColor(com.just.agentweb.R.color.white));
			flss.setVisibility(View.VISIBLE);
		}
		// inject must run first because it assigns recyclerview and swipeRefreshLayout, which
		// setData and setListener use. The adapter must exist before shuaxin starts a load whose
		// result calls notifyDataSetChanged.
		inject();
		// 通过Adapter适配器来适配数据
		setData();
		// 通过OnRefreshListener接口来监听下拉刷新
		setListener();
		shuaxin();
	}
	//刷新
	public void shuaxin() {
		// Offline, only a toast is shown and the current list stays as it is; online, page 1 is
		// loaded and replaces the list.
		if (!CheckNetwork.isNetworkConnected(this)) {
			ToastUtil.showToast(getResources().getString(R.string.error_net));
			return;
		} else {
			// 初始化
			new GetData().execute(LOAD_FIRST);
		}
	}
	private FrameLayout flss;
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Uses searchET's window token, so it works only after inject has assigned searchET.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
	}
	private LinearLayout sousuoxinanniu;
	private LinearLayout llmainbg;

	private ImageView ivCha;
	private EditText searchET;
	/**
	 * Replaced with the extra in onCreate and with the trimmed box text on each search; getSckMap
	 * sends it as "gjc" and rows highlight it.
	 */
	private String keyword="<font size=\"3\" face=\"arial\" color=\"#feb71d\">!{}!</font>";
	private String sxianshi="";
	private void inject() {
		ivCha = findViewById(R.id.ivCha);
		searchET = findViewById(R.id.searchET);
		// Pre-fills the box with the keyword the screen was opened with.
		searchET.setText(sxianshi);
		// 软键盘搜索键
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled; returning false for other actions leaves
				// them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					// Assigns the field that getSckMap and the row highlighting read.
					keyword = v.getText().toString().trim();
					// Writes the trimmed text back so the box shows exactly what is searched, e.g.
					// "  사랑 " becomes "사랑".
					searchET.setText(keyword);
					if (keyword.equals("")) {
						Toast.makeText(SckActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						return true;
					}
					shuaxin();
					return true;
				}
				return false;
			}
		});
		// 搜索按钮
		sousuoxinanniu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				keyword = searchET.getText().toString().trim();
				searchET.setText(keyword);
				if (keyword.equals("")) {
					Toast.makeText(SckActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					return;
				}
				shuaxin();
			}
		});
		// Clears the box only; the list keeps the last results until a new search is submitted.
		ivCha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchET.setText("");
			}
		});
		
		recyclerview = findViewById(R.id.recycler);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(mLayoutManager);

		swipeRefreshLayout = findViewById(R.id.swipe_refresh);
		// The spinner cycles through these four colours and is pulled down to an offset of 24dp,
		// converted to pixels for the screen density.
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light
		);
		// 设置向下拉多少出现刷新
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
	}

	private void setData() {
		mAdapter = new MyAdapter();
		// The adapter reads wordList on every call, so reassigning wordList in GetData takes effect at
		// the next notifyDataSetChanged.
		recyclerview.setAdapter(mAdapter);

	}

	private void setListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, the spinner started by the pull gesture must be stopped here, since no
				// GetData runs to stop it.
				if (!CheckNetwork.isNetworkConnected(SckActivity.this)) {
					ToastUtil.showToast(getResources().getString(R.string.error_net));
					swipeRefreshLayout.setRefreshing(false);
				} else {
					new GetData().execute(LOAD_UP);
				}
			}
		});

		// 监听滑动事件，来更新UI
		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Updated on every scroll so onScrollStateChanged can test how close the user is
				// to the end once scrolling stops.
				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int totalItemCount = mLayoutManager.getItemCount();
				// Fires when scrolling stops within two rows of the end: with 10 rows and row 8
				// last visible, 8 + 2 >= 10 triggers a load.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= totalItemCount) {
					// With fewer than 7 rows the list is treated as a single page, so no next page
					// is requested.
					if (totalItemCount < 7) {
						return;
					} else {
						if (!CheckNetwork.isNetworkConnected(SckActivity.this)) {
							ToastUtil.showToast(getResources().getString(R.string.error_net));
						} else {
							new GetData().execute(LOAD_DOWN);
						}
					}
				}
			}
		});
	}

	// 构建加密后的请求参数
	public Map<String, String> getSckMap(int pages) {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> jsonMap = new HashMap<String, String>();
		try {
			//通过search界面跳转过来的url
			if (url_ckList.equals("urlSeaerch")) {
				// Search mode adds the keyword and the device id; word-book mode sends only the
				// user id and page.
				params.put("gjc", keyword);
				params.put("shebeihao",DeviceIdUtil.getDeviceId(SckActivity.this));
			}
			// The user id is sent in both modes and is empty when no one is logged in.
			params.put("userId", Get_UserInfo.get_User_Id(this));
			params.put("spage", String.valueOf(pages));
			JSONObject jsonObject=new JSONObject(params);
			// The parameters are serialized to JSON and encrypted with UrlConfig.AESKey, e.g.
			// {"userId":"…","spage":"2"} for page 2 of the word book.
			String key = AESOperator.encrypt(UrlConfig.AESKey, jsonObject+"");
			Log.e("SCK",jsonObject+""+pages);
			Log.e("SCK",key);
			// The server receives a single "key" field holding the encrypted JSON.
			jsonMap.put("key", key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If anything above throws, the map is returned without "key".
		return jsonMap;
	}

	private int lastVisibleItem;// 拿到最后可见item的position
	/**
	 * Holds the decrypted reply of a load whose list could not be parsed, so onPostExecute can
	 * show the server's message; reset to "" after the dialog.
	 */
	private String responseJson="";
	// 异步加载
	private class GetData extends AsyncTask<Integer, Integer, Integer> {
		// The page read in the background; onPostExecute hands it to wordList on the main thread,
		// where the adapter reads it.
		private Brick page = new Brick();

		protected void onPreExecute() {
			super.onPreExecute();
			// 显示刷新
			swipeRefreshLayout.setRefreshing(true);
		}

		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// The request code passed to execute picks which page is fetched and how the
				// result is merged.
				Integer state = params[0];
				String response = "";
				switch (state) {
					case LOAD_FIRST:
						//通过search界面跳转过来的url
						if (url_ckList.equals("urlSeaerch")) {
							// Searches without a login use the plain post; a logged-in search and
							// the word book use the token variant.
							if(Get_UserInfo.get_User_Id(SckActivity.this).equals("")){
								response=zz_.sugar_HttpPost(url, getSckMap(1));
							}else{
								response=zz_.sugar_HttpPostToken(SckActivity.this,url, getSckMap(1));
							}
						} else {
							response=zz_.sugar_HttpPostToken(SckActivity.this,url, getSckMap(1));
						}
						try {
							page = guardServer.getSckList(response, SckActivity.this);
						} catch (Exception e) {
							page = new Brick();
							responseJson = AesJsonUtil.getAesDecryptStr(SckActivity.this, response);
						}
						// Page 1 replaces the list, so the next scroll load asks for page 2.
						currentPage = 2;
						return LOAD_FIRST;
					case LOAD_UP:
						if (url_ckList.equals("urlSeaerch")) {
							if(Get_UserInfo.get_User_Id(SckActivity.this).equals("")){
								response=zz_.sugar_HttpPost(url, getSckMap(1));
							}else{
								response=zz_.sugar_HttpPostToken(SckActivity.this,url, getSckMap(1));
							}
						} else {
							response=zz_.sugar_HttpPostToken(SckActivity.this,url, getSckMap(1));
						}
						try {
							page = guardServer.getSckList(response, SckActivity.this);
						} catch (Exception e) {
							page = new Brick();
							responseJson = AesJsonUtil.getAesDecryptStr(SckActivity.this, response);
						}
						// A refresh also restarts paging, so the next scroll load asks for page 2.
						currentPage = 2;
						return LOAD_UP;
					case LOAD_DOWN:
						try {
							if (url_ckList.equals("urlSeaerch")) {
								if(Get_UserInfo.get_User_Id(SckActivity.this).equals("")){
									// Requests the page after the last one appended, e.g. page 3
									// once pages 1 and 2 are shown.
									response = zz_.sugar_HttpPost(url, getSckMap(currentPage));
								}else{
									response = zz_.sugar_HttpPostToken(SckActivity.this,url, getSckMap(currentPage));
								}
							} else {
								response = zz_.sugar_HttpPostToken(SckActivity.this,url, getSckMap(currentPage));
							}
							Brick nextPage = guardServer.getSckList(response, SckActivity.this);
							// An empty page means the end of the list; currentPage stays put so a
							// later scroll retries the same page.
							if (nextPage.getScdzList().size() == 0) {
								return -3;
							}
							// Advances only after a non-empty page, so a failed request does not
							// skip a page.
							currentPage++;
							page = nextPage;
						} catch (Exception e) {
							// After a failure page keeps its initial empty Brick, so LOAD_DOWN
							// appends nothing.
							e.printStackTrace();
						}
						return LOAD_DOWN;
					default:
						break;
				}
			} catch (Exception e) {
				// Any failure outside the per-case handling reports -1, which onPostExecute only
				// uses to stop the spinner.
				e.printStackTrace();
			}
			// 获取数据失败
			return -1;
		}

		// 参数由doInBackground方法的返回值确定
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the main thread, the only place wordList is changed, so the adapter never
			// sees a half-updated list.
			switch (result) {
				case LOAD_UP:
					wordList = page;
					mAdapter.notifyDataSetChanged();
					break;
				case LOAD_DOWN:
					// Appends to the current list instead of replacing it, keeping the scroll
					// position.
					wordList.getScdzList().addAll(page.getScdzList());
					mAdapter.notifyDataSetChanged();
					break;
				case LOAD_FIRST:
					wordList = page;
					mAdapter.notifyDataSetChanged();
					// No reply at all leaves responseJson null and the list empty.
					if(responseJson!=null&&responseJson.length()>0){
						// The decrypted reply is read as a MsgEntity and its msg is shown in a
						// dialog in place of results.
						MsgEntity msgEntity= GsonUtil.parseJsonWithGson(responseJson,MsgEntity.class);
						AlertDialog.Builder dialog=new AlertDialog.Builder(SckActivity.this);
						dialog.setIcon(R.mipmap.ic_launcher);
						dialog.setTitle("温馨提示");
						dialog.setMessage(msgEntity.getMsg());
						dialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.create().show();
						// Cleared so the same message is not shown again on the next load.
						responseJson="";
					}else{
						// An empty first page gives a "not found" dialog in search mode and a
						// toast for an empty word book.
						if (wordList.getScdzList().size() == 0) {
							if (url_ckList.equals("urlSeaerch")) {
								AlertDialog.Builder dialog=new AlertDialog.Builder(SckActivity.this);
								dialog.setIcon(R.mipmap.ic_launcher);
								dialog.setTitle("温馨提示");
								dialog.setMessage("词条未找到！");
								dialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								dialog.create().show();
							} else {
								ToastUtil.showToast("暂无词条！");
							}
						}
					}
					break;
				case -3:
					// Shown when the next page came back empty; the list is left as it was.
					ToastUtil.showToast(getResources().getString(R.string.nomore_data));
					break;
				default:
					break;
			}
			// 加载完后设置为false 取消显示刷新
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points here, so a newer instance is not
		// cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private class MyAdapter extends RecyclerView.Adapter implements
			View.OnClickListener {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The adapter itself is each row's click listener; onClick finds the row by its view.
			View view = LayoutInflater.from(SckActivity.this).inflate(R.layout.item_scklist, parent, false);
			MyViewHolder holder = new MyViewHolder(view);
			view.setOnClickListener(this);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
			MyViewHolder holder=(MyViewHolder)holder1;
			SckListEntity.DataBean data = wordList.getScdzList().get(i);
			//通过search界面跳转过来的url
			if (url_ckList.equals("urlSeaerch")) {
				// In search mode the keyword is wrapped in colour markup and rendered as HTML.
				holder.citiaoTV.setText(zSugar.html(ConfigKey.KeyWordTurnColor(data.getGjc(),keyword)));
			} else {
				holder.citiaoTV.setText(data.getGjc());
			}
			String translate=data.getTranslate();
			holder.shiyiTV.setText(getgeshihua(translate));
		}

		private String getgeshihua(String translate) {
			// Turns the two-character sequence backslash-n in the translation into real line
			// breaks, e.g. "a\nb" shows on two lines.
			return translate.replace("\\n","\n");
		}

		@Override
		public int getItemCount() {
			return wordList.getScdzList().size();
		}
		@Override
		public void onClick(View view) {
			// Repeated taps within the No_Click window are dropped, so a double tap opens the
			// detail page once.
			if (No_Click.isFastDoubleClick()) {
				return;
			} else {
				if (!CheckNetwork.isNetworkConnected(SckActivity.this)) {
					ToastUtil.showToast(getResources().getString(R.string.error_net));
					return;
				} else {
					// The row's current adapter position picks the entry whose dicid opens the
					// detail page. Right after the list changes a row has no position yet and the
					// tap is ignored.
					int position = recyclerview.getChildAdapterPosition(view);
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					final SckListEntity.DataBean data=wordList.getScdzList().get(position);
					Intent intent=new Intent();
					intent.putExtra("dicid",data.getDicid());
					intent.setClass(SckActivity.this,CY_DetailActity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Holds the row's text views, looked up once when the row is inflated so binding does not
	 * repeat findViewById.
	 */
	private class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView citiaoTV;
		private TextView cixingTV;
		private TextView shiyiTV;

		public MyViewHolder(View inflate) {
			super(inflate);
			try {
				citiaoTV = inflate.findViewById(R.id.citiaoTV);
				cixingTV = inflate.findViewById(R.id.cixingTV);
				shiyiTV = inflate.findViewById(R.id.shiyiTV);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
