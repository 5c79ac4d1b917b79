/*
 * Runs an editor screen where the user types text over a chosen background color, with an optional
 * picture above it, then turns the result into one image file for sharing. Typed characters pass
 * through an input filter that gives them random colors, and onTextChanged then calls changeFont,
 * which starts a MyAsyncTask download whose finished path comes back through onDownSuccess and the
 * handler to set the typeface. The background index, font index and color flag live in fields that
 * are also saved in the "localfrence" preferences. On share, createForwardBitmap draws the picture
 * and text into a JPEG file. MyApplication's mode then decides whether that file goes to a share
 * popup, is returned as the activity result, or answers a WX request.
 */
package com.zendanex.zitixiuxiu.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zendanex.zitixiuxiu.ConstantValue;
import com.zendanex.zitixiuxiu.MyApplication;
import com.zendanex.zitixiuxiu.R;
import com.zendanex.zitixiuxiu.adapter.ButtomAdapter;
import com.zendanex.zitixiuxiu.https.MyAsyncTask;
import com.zendanex.zitixiuxiu.https.NetWorkHelper;
import com.zendanex.zitixiuxiu.utils.BitmapUtil;
import com.zendanex.zitixiuxiu.utils.DialogUtil;
import com.zendanex.zitixiuxiu.utils.FileUtils;
import com.zendanex.zitixiuxiu.utils.MD5Generate;
import com.zendanex.zitixiuxiu.utils.MainUtil;
import com.zendanex.zitixiuxiu.utils.PixelUtil;
import com.zendanex.zitixiuxiu.utils.UmengUtils;
import com.zendanex.zitixiuxiu.utils.WXRegistUtils;
import com.zendanex.zitixiuxiu.widget.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The activity is its own text watcher, click, touch, dialog-callback and download listener, so
 * every widget and task set up below reports back to methods of this class.
 */
public class PreviewActivity extends Activity implements TextWatcher,
		View.OnClickListener, DialogUtil.OnDialogCallBack, View.OnTouchListener,
		MyAsyncTask.OnDownListener {
	/**
	 * Holds this activity so the anonymous listeners and the handler below can pass it as a
	 * Context or callback.
	 */
	private PreviewActivity instance;
	private RelativeLayout preview_relativelayout;
	private EditText et_preview;
	private HorizontalListView buttom_editbg_horizontallistview,
			buttom_font_horizontallistview;
	private Button buttom_theme_button;
	private Button buttom_font_button;
	private Button buttom_image_button;

	private Button btn_share;
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown compares against it.
	 */
	private long exitTime = 0;

	/**
	 * Screen width in pixels, set in initData; the top image is shown at this minus 100 and
	 * multi-line captures are scaled to this minus 40.
	 */
	private int screenWidth;
	private ImageView edit_top_imageview;
	private DialogUtil dialogUtil;
	private LinearLayout horizontallsitview_layout;
	private SharedPreferences mPreference;
	/**
	 * Indexes into ConstantValue.edit_bg and ConstantValue.font_name; initData loads them from
	 * preferences and resets them to 0 when they are out of range.
	 */
	private int currentFont = 0, currentBg = 0;
	/**
	 * Message code the handler checks before applying a downloaded font.
	 */
	private final int CHANGE_FONT = 1;
	private LinearLayout edit_linearlayout;
	private int currentMode;
	/**
	 * Share popup; a new one is built on each share and set back to null once dismissed while
	 * showing.
	 */
	private PopupWindow pop;
	private View contentView;
	private RelativeLayout title;
	/**
	 * One adapter is shared by both horizontal lists, so onClick reloads it with setData before
	 * showing either list and its selection index belongs to whichever list is visible.
	 */
	private ButtomAdapter buttomAdapter;
	private Button font_color_switch_button;
	private TextView hint_textview;
	private MyApplication application;
	private Resources resources;
	private Typeface typeface;
	/**
	 * A new task is created for every font request and replaces this reference.
	 */
	private MyAsyncTask myAsyncTask;

	/**
	 * Which list the bottom panel last showed: 0 for backgrounds, 1 for fonts.
	 */
	private int listType = 0;
	/**
	 * True gives each inserted character a random color span; false shows black text. The value is
	 * saved under "isShowColor".
	 */
	private boolean isShowColor = true;
	/**
	 * Raised while the color switch re-inserts characters one by one, so onTextChanged does not
	 * start one font download per character.
	 */
	private boolean isColorSwitch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		instance = this;
		// The mode is read from the launch intent here, before any share, because shareToOther
		// later chooses its branch from it.
		UmengUpdateAgent.update(this);
		application = MyApplication.getInstance();
		application.checkSendMode(getIntent());
		// 用于启动时注册微信
		WXRegistUtils.getWXApi(this);
		// initView must run first: initData uses the views and the listeners that initView looks
		// up.
		initView();
		initData();
	}

	private void initView() {
		preview_relativelayout = (RelativeLayout) findViewById(R.id.preview_relativelayout);
		et_preview = (EditText) findViewById(R.id.et_preview);
		// The filter runs on every insertion before the text changes, which is where new
		// characters get their color span.
		et_preview.setFilters(new InputFilter[] { filter });
		et_preview.addTextChangedListener(this);
		title = (RelativeLayout) findViewById(R.id.title_relativelayout);
		buttom_theme_button = (Button) findViewById(R.id.buttom_theme_button);
		buttom_font_button = (Button) findViewById(R.id.buttom_font_button);
		buttom_image_button = (Button) findViewById(R.id.buttom_image_button);

		btn_share = (Button) findViewById(R.id.btn_share);
		edit_top_imageview = (ImageView) findViewById(R.id.edit_top_imageview);
		horizontallsitview_layout = (LinearLayout) findViewById(R.id.horizontallsitview_layout);
		edit_linearlayout = (LinearLayout) findViewById(R.id.edit_linearlayout);
		font_color_switch_button = (Button) findViewById(R.id.font_color_switch_button);
		hint_textview = (TextView) findViewById(R.id.hint_textview);
		buttom_editbg_horizontallistview = (HorizontalListView) findViewById(R.id.buttom_editbg_horizontallistview);
		buttom_font_horizontallistview = (HorizontalListView) findViewById(R.id.buttom_font_horizontallistview);

		// Both lists use the same adapter; only the click listener tells a background pick from a
		// font pick.
		buttom_editbg_horizontallistview
				.setOnItemClickListener(editBgOnItemClickListener);
		buttom_font_horizontallistview
				.setOnItemClickListener(fontOnItemClickListener);

		// All four views share onTouch, so touching any of them collapses the bottom panel.
		edit_linearlayout.setOnTouchListener(instance);
		edit_top_imageview.setOnTouchListener(instance);
		et_preview.setOnTouchListener(instance);
		preview_relativelayout.setOnTouchListener(instance);

		buttom_theme_button.setOnClickListener(this);
		buttom_font_button.setOnClickListener(this);
		buttom_image_button.setOnClickListener(this);
		edit_top_imageview.setOnClickListener(this);
		font_color_switch_button.setOnClickListener(this);

		// The popup content is inflated once and reused by every PopupWindow that shareToOther
		// creates; its six buttons route to onClick.
		contentView = View.inflate(this, R.layout.view_popwindow, null);
		contentView.findViewById(R.id.ib_send_wechat).setOnClickListener(this);
		contentView.findViewById(R.id.ib_send_timeline).setOnClickListener(
				this);
		contentView.findViewById(R.id.ib_send_qq).setOnClickListener(this);
		contentView.findViewById(R.id.ib_send_kongjian).setOnClickListener(
				this);
		contentView.findViewById(R.id.ib_send_sinaweibo).setOnClickListener(
				this);
		contentView.findViewById(R.id.ib_send_cancel).setOnClickListener(this);
	}

	private void initData() {
		screenWidth = PixelUtil.getScreenWidth(instance);
		dialogUtil = new DialogUtil(instance, instance);
		buttomAdapter = new ButtomAdapter(instance);
		buttom_editbg_horizontallistview.setAdapter(buttomAdapter);
		buttom_font_horizontallistview.setAdapter(buttomAdapter);

		mPreference = getSharedPreferences("localfrence",
				MODE_PRIVATE);
		resources = getResources();
		// The saved index uses the key "bgpositon", the same key editBgOnItemClickListener writes.
		currentBg = mPreference.getInt("bgpositon", 0);
		currentFont = mPreference.getInt("fontposition", 0);
		isShowColor = mPreference.getBoolean("isShowColor", true);

		// For example, a saved index of 9 with 8 background colors is reset to 0, so the array
		// lookup below stays in range.
		if (currentBg > ConstantValue.edit_bg.length - 1) {
			currentBg = 0;
		}
		if (currentFont > ConstantValue.font_name.length - 1) {
			currentFont = 0;
		}
		// 设置编辑背景
		preview_relativelayout.setBackgroundColor(ConstantValue.edit_bg[currentBg]);

		if (isShowColor) {
			font_color_switch_button
					.setBackgroundResource(R.drawable.font_color_open);
		} else {
			font_color_switch_button
					.setBackgroundResource(R.drawable.font_color_close);
			// 设置为黑色
			et_preview.setTextColor(Color.BLACK);
		}

		// A fresh editor is empty, so sharing starts disabled with the hint visible; onTextChanged
		// switches both when text arrives.
		if (et_preview.getText().length() == 0) {
			hint_textview.setVisibility(View.VISIBLE);
			btn_share.setEnabled(false);
			btn_share.setTextColor(resources
					.getColor(R.color.enabled_text_color));
		} else {
			hint_textview.setVisibility(View.GONE);
		}
		// Going offline only shows a toast here; font requests check the network again before each
		// download.
		if (!NetWorkHelper.isNetworkAvailable(instance)) {
			Toast.makeText(instance, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Takes a View as a click handler does. It collapses the panel, hides the keyboard, renders
	 * the image file and then acts on the application's current mode; without a network it only
	 * shows a toast.
	 */
	public void shareToOther(View view) {
		horizontallsitview_layout.setVisibility(View.GONE);
		buttom_font_button.setSelected(false);
		buttom_theme_button.setSelected(false);
		if (NetWorkHelper.isNetworkAvailable(instance)) {
			// Any exception from hiding the keyboard is ignored, for example when getCurrentFocus
			// returns null.
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			// The cursor is hidden so it is not drawn into the captured text bitmap; the finally
			// block shows it again whether rendering succeeds or not.
			et_preview.setCursorVisible(false);
			try {
				createForwardBitmap();
			} catch (OutOfMemoryError memoryError) {
				// A bitmap too large for memory aborts the share with a toast, and none of the
				// mode branches below run.
				Toast.makeText(instance,
						R.string.content_toobig, Toast.LENGTH_SHORT)
						.show();
				return;
			} finally {
				et_preview.setCursorVisible(true);
			}
			currentMode = MyApplication.getInstance().getMODE();

			// A mode other than the three cases does nothing after the file is written.
			switch (currentMode) {
			case MyApplication.SEND_OUT_MODE:
				// Any popup still showing is closed first, so only one share popup is on screen.
				dismissPopupWindow();
				pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setAnimationStyle(R.style.PopupAnimation);
				pop.update();
				pop.showAsDropDown(title);
				break;
			case MyApplication.RETURN_IMAGE_MODE:
				// Returns a file Uri to the image that createForwardBitmap has just written.
				setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(
						ConstantValue.PICTURE_CACHE_FOLDER + ConstantValue.PNG_NAME))));
				finish();
				break;
			case MyApplication.REQUEST_FROM_WX_MODE:
				IWXAPI wxApi = WXRegistUtils.getWXApi(this);
				String backgroundPng = ConstantValue.PICTURE_CACHE_FOLDER
						+ ConstantValue.PNG_NAME;
				// Replies to the WX request with the image file and the extras of the launch
				// intent, then logs the share before closing.
				WXRegistUtils.sendRespToWxWithEmo(wxApi, backgroundPng,
						getIntent().getExtras());
				UmengUtils.shareToWxWithMethod(this, UmengUtils.METHOD_FROM_APP);
				finish();
				break;
			}

		} else {
			Toast.makeText(instance, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}

	}

	// 反馈
	public void fade(View view) {
		// Collapses the bottom panel, then opens the feedback screen through FeedbackAgent.
		horizontallsitview_layout.setVisibility(View.GONE);
		buttom_font_button.setSelected(false);
		buttom_theme_button.setSelected(false);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	private void dismissPopupWindow() {
		// Only a popup that is showing is dismissed and released; otherwise the reference is left
		// as it is.
		if (null != pop && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	public int getResId(String type, String name) {

		// Looks up a resource id by name and type in this package; getIdentifier returns 0 when
		// there is no match.
		return resources.getIdentifier(name, type,
				getPackageName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press shows a toast and records the time, and a second press within
			// 2000 ms finishes the activity and ends the process. For example, presses at 0 and
			// 1500 ms exit, while presses at 0 and 2500 ms show the toast twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						resources.getString(R.string.click_exit),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes the back key, so the default back handling never finishes
			// the activity by itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttom_theme_button:// 主题
			buttom_font_button.setSelected(false);
			// The panel closes only when it is open on the background list; if it is closed or
			// showing fonts, it switches to backgrounds. For example, tapping theme while the font
			// list is open swaps lists and does not close the panel.
			if (horizontallsitview_layout.getVisibility() != View.GONE
					&& listType != 1) {
				horizontallsitview_layout.setVisibility(View.GONE);
				buttom_theme_button.setSelected(false);
			} else {
				listType = 0;
				buttomAdapter.setData(ConstantValue.edit_bg, 0);
				buttomAdapter.setSelect(currentBg);
				horizontallsitview_layout.setVisibility(View.VISIBLE);
				buttom_editbg_horizontallistview.setVisibility(View.VISIBLE);
				buttom_font_horizontallistview.setVisibility(View.GONE);
				font_color_switch_button.setVisibility(View.GONE);
				buttom_theme_button.setSelected(true);

			}
			break;
		case R.id.buttom_font_button:// 字体
			buttom_theme_button.setSelected(false);
			// Works like the theme button for the font list, and loads the color or black icon set
			// to match isShowColor.
			if (horizontallsitview_layout.getVisibility() != View.GONE
					&& listType != 0) {
				horizontallsitview_layout.setVisibility(View.GONE);
				buttom_font_button.setSelected(false);
			} else {
				listType = 1;
				if (isShowColor) {
					buttomAdapter.setData(ConstantValue.color_font_icon, 1);
				} else {
					buttomAdapter.setData(ConstantValue.black_font_icon, 1);
				}

				buttomAdapter.setSelect(currentFont);

				buttom_editbg_horizontallistview.setVisibility(View.GONE);
				buttom_font_horizontallistview.setVisibility(View.VISIBLE);
				horizontallsitview_layout.setVisibility(View.VISIBLE);
				font_color_switch_button.setVisibility(View.VISIBLE);
				buttom_font_button.setSelected(true);

			}
			break;
		case R.id.buttom_image_button:// 图片
			buttom_font_button.setSelected(false);
			buttom_theme_button.setSelected(false);
			// With a picture shown the dialog offers delete or change (type 1); without one it
			// offers camera or local file (type 0).
			if (edit_top_imageview.getVisibility() == View.VISIBLE) {
				dialogUtil.showDialog(R.string.delete, R.string.change_image,
						1);
			} else {
				dialogUtil.showDialog(R.string.camera, R.string.local_file,
						0);
			}
			horizontallsitview_layout.setVisibility(View.GONE);
			break;
		case R.id.edit_top_imageview:// 图片
			horizontallsitview_layout.setVisibility(View.GONE);
			buttom_font_button.setSelected(false);
			buttom_theme_button.setSelected(false);
			dialogUtil.showDialog(R.string.delete, R.string.change_image,
					1);
			break;
		case R.id.font_color_switch_button:
			// The text is taken as a plain String, so the existing color spans are dropped before
			// the text is rebuilt.
			String content = et_preview.getText().toString();
			if (!isShowColor) {
				buttomAdapter.setData(ConstantValue.color_font_icon, 1);
				font_color_switch_button
						.setBackgroundResource(R.drawable.font_color_open);
				isShowColor = true;
				mPreference.edit()
						.putBoolean("isShowColor", isShowColor)
						.commit();

				// 设置为彩色
				et_preview.setText("");
				// Each insert below fires onTextChanged; this flag stops those calls from starting
				// a download per character.
				isColorSwitch = true;
				for (int i = 0; i < content.length(); i++) {
					String character = content.substring(i, i + 1);
					SpannableString ss = new SpannableString(character);
					// Math.random() * 12 cast to int gives 0 to 11, so ConstantValue.font_color
					// needs at least 12 entries.
					int random = (int) (Math.random() * 12);
					ss.setSpan(
							new ForegroundColorSpan(
									Color.parseColor(ConstantValue.font_color[random])),
							0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Each character is inserted at its own index with its own span, so every
					// character gets a separate color, unlike typing, where a whole inserted chunk
					// shares one.
					et_preview.getText().insert(i, ss);
				}
				isColorSwitch = false;
			} else {
				buttomAdapter.setData(ConstantValue.black_font_icon, 1);
				font_color_switch_button
						.setBackgroundResource(R.drawable.font_color_close);
				isShowColor = false;
				mPreference.edit()
						.putBoolean("isShowColor", isShowColor)
						.commit();
				// 设置为黑色

				et_preview.setTextColor(Color.BLACK);
				// Setting the text with colors off goes through the filter without spans and fires
				// onTextChanged with a nonzero count, which starts a font request.
				et_preview.setText(content);
			}
			// Moves the cursor to the end of the rebuilt text.
			et_preview.setSelection(content.length());
			break;

		case R.id.ib_send_wechat:
			IWXAPI wxApi = WXRegistUtils.getWXApi(this);
			// Shows a toast when the app is missing or does not support the API; otherwise it
			// sends the image, logs the share and closes the popup.
			if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()) {
				Toast.makeText(this,
						resources.getString(R.string.no_wx_installed),
						Toast.LENGTH_LONG).show();
			} else {
				WXRegistUtils.sendToWxWithEmo(wxApi);
				UmengUtils.shareToWxWithMethod(this, UmengUtils.METHOD_FROM_APP);
				dismissPopupWindow();
			}
			break;
		case R.id.ib_send_timeline:
			IWXAPI wxapi = WXRegistUtils.getWXApi(this);
			if (!wxapi.isWXAppInstalled() || !wxapi.isWXAppSupportAPI()) {
				Toast.makeText(this, resources.getString(R.string.no_app_installed), Toast.LENGTH_LONG)
						.show();
			} else {
				// Below this fixed support level the method returns early and leaves the popup
				// open.
				if (wxapi.getWXAppSupportAPI() < 0x21020001) {
					Toast.makeText(this, R.string.not_support_wx_timeline,
							Toast.LENGTH_SHORT).show();
					return;
				}
				WXRegistUtils.sendToWxTimeLine(wxapi);
				dismissPopupWindow();
			}
			break;
		case R.id.ib_send_qq:
			// The value stays -1 when the package is not installed, which leads to the version
			// toast below.
			int versioncode = -1;
			try {
				// 判断qq的版本
				PackageManager pm = getPackageManager();
				// Scans every installed package for the one named in the ComponentName below.
				List<PackageInfo> infos = pm.getInstalledPackages(0);
				for (PackageInfo info : infos) {

					if ("com.tencent.mobileqq".equals(info.packageName)) {
						versioncode = info.versionCode;
					}
				}
				if (versioncode >= 82) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					// The image is copied to a .tmp file named by the current time in milliseconds
					// under the "zitixiuxiu" folder on external storage, and the intent points at
					// that copy.
					String tempPath = Environment.getExternalStorageDirectory()
							+ "/zitixiuxiu/"
							+ System.currentTimeMillis()
							+ ".tmp";
					File file = new File(tempPath);
					if (!file.exists()) {
						file.createNewFile();
					}
					String backgroundPng = ConstantValue.PICTURE_CACHE_FOLDER
							+ ConstantValue.PNG_NAME;
					FileUtils.copyFile(backgroundPng, tempPath, true);
					Uri uri = null;
					if (file.exists()) {
						uri = Uri.fromFile(file);
					}
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					ComponentName componentName = new ComponentName(
							"com.tencent.mobileqq",
							"com.tencent.mobileqq.activity.JumpActivity");
					intent.setComponent(componentName);
					startActivity(intent);
					dismissPopupWindow();
				} else {
					Toast.makeText(this, R.string.qq_version_islow,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception in this branch, including a failure to create the temp file or to
				// start the activity, shows the same toast.
				Toast.makeText(this, R.string.no_app_installed,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ib_send_kongjian:

			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The extra stream is null when the rendered file does not exist.
				File file = new File(ConstantValue.PICTURE_CACHE_FOLDER
						+ ConstantValue.PNG_NAME);
				Uri uri = null;
				if (file.exists()) {
					uri = Uri.fromFile(file);
				}
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setPackage("com.qzone");
				// When no app is bound to the package, startActivity throws, the catch shows a
				// toast and the popup stays open.
				startActivity(intent);
				dismissPopupWindow();
			} catch (Exception e) {
				Toast.makeText(this, R.string.no_app_installed,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ib_send_sinaweibo:
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				File file = new File(ConstantValue.PICTURE_CACHE_FOLDER
						+ ConstantValue.PNG_NAME);
				Uri uri = null;
				if (file.exists()) {
					uri = Uri.fromFile(file);
				}
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setPackage("com.sina.weibo");
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, R.string.no_app_installed,
						Toast.LENGTH_SHORT).show();
			}
			// This branch dismisses the popup even when starting the activity failed, unlike the
			// branch above.
			dismissPopupWindow();
			break;
		case R.id.ib_send_cancel:
			dismissPopupWindow();
			break;

		default:
			break;
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The share button and hint follow whether any text remains: empty text disables sharing
		// and shows the hint.
		if (TextUtils.isEmpty(s)) {
			btn_share.setEnabled(false);
			btn_share
					.setTextColor(resources.getColor(R.color.enabled_text_color));
			hint_textview.setVisibility(View.VISIBLE);
		} else {
			hint_textview.setVisibility(View.GONE);
			btn_share.setEnabled(true);
			btn_share.setTextColor(resources.getColor(R.color.title_text_color));
		}
		// count is the number of characters inserted, so deletions do not request a font. When
		// typing "a", count is 1 and a download starts, so each keystroke makes its own request.
		if (count != 0 && !isColorSwitch) {
			changeFont();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// 输入text后触发的方法
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Returns a new SpannableString in place of the source. With colors on, one random color span
	 * covers the whole start..end range, so pasting five characters gives them all the same color.
	 */
	InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// 得到当前编辑框最新编辑被改变的字体
			SpannableString ss = new SpannableString(source);
			if (isShowColor) {
				int random = (int) (Math.random() * 12);
				ss.setSpan(new ForegroundColorSpan(Color
						.parseColor(ConstantValue.font_color[random])), start,
						end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return ss;
		}
	};

	// 背景颜色监听
	AdapterView.OnItemClickListener editBgOnItemClickListener = new AdapterView.OnItemClickListener() {

		// The position indexes ConstantValue.edit_bg. The color is applied at once and saved under
		// "bgpositon".
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			currentBg = position;
			preview_relativelayout
					.setBackgroundColor(ConstantValue.edit_bg[currentBg]);
			mPreference.edit().putInt("bgpositon", position)
					.commit();
			buttomAdapter.setSelect(position);
		}
	};

	// 字体监听
	AdapterView.OnItemClickListener fontOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The choice is saved even when offline, so the next text change downloads the font in
			// the chosen style.
			currentFont = position;
			mPreference.edit()
					.putInt("fontposition", position).commit();
			buttomAdapter.setSelect(position);
			if (!NetWorkHelper.isNetworkAvailable(instance)) {
				Toast.makeText(instance, R.string.no_net,
						Toast.LENGTH_SHORT).show();
			} else {
				// 进行字体的改变
				changeFont();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == ConstantValue.RESULT_PICTURE_BY_ALBUM) {
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver resolver = this.getContentResolver();
				// The picked Uri is resolved to a file path through its "_data" column; the path
				// is null when that column is missing.
				Cursor cursor = resolver.query(uri, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int column = cursor.getColumnIndex("_data");
					String filePath = column == -1 ? null : cursor.getString(column);
					cursor.close();
					setViewParam(filePath);
				}
			}
		} else if (requestCode == ConstantValue.RESULT_PICTURE_BY_CAMERA) {
			// Camera pictures are read from the fixed camera.jpg path on external storage. The
			// view is shown at once, and setViewParam hides it again if decoding fails and no
			// image is already set.
			String filePath = Environment.getExternalStorageDirectory()
					+ "/camera.jpg";
			setViewParam(filePath);
			edit_top_imageview.setVisibility(View.VISIBLE);
		}
	}

	private void setViewParam(final String path) {
		// Posting to the view's queue runs the decode and resize on the UI thread after pending
		// work on that view.
		edit_top_imageview.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtil.getCompressBitmap(path, 640.0f,
						500.0f);
				if (bitmap == null) {
					if (edit_top_imageview.getDrawable() == null) {
						edit_top_imageview.setVisibility(View.GONE);
					}
					return;
				}
				int imgWidth = bitmap.getWidth();
				int imgHeight = bitmap.getHeight();
				int showWidth = (screenWidth - 100);
				// Keeps the aspect ratio at a width of screenWidth minus 100. For example, with
				// screenWidth 1080 and a 640x480 bitmap, showWidth is 980 and showHeight is
				// (480/640)*980 = 735.
				int showHeight = (int) ((imgHeight / (float) imgWidth) * showWidth);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						showWidth, showHeight);
				lp.gravity = Gravity.CENTER;
				lp.topMargin = 5;
				lp.bottomMargin = 5;
				edit_top_imageview.setLayoutParams(lp);
				edit_top_imageview.setImageBitmap(bitmap);
				edit_top_imageview.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onDeleteCallback() {
		// Called after the delete choice in the dialog; it hides the picture and brings back the
		// hint when there is no text.
		if (et_preview.getText().length() == 0) {
			hint_textview.setVisibility(View.VISIBLE);
		}
		edit_top_imageview.setVisibility(View.GONE);
	}

	// 进行网络请求
	private void changeFont() {
		// The cache folder is created if needed before a download path inside it is built.
		File f = new File(ConstantValue.CACHE_FOLDER);
		if (!f.exists()) {
			try {
				f.mkdirs();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		String content = et_preview.getText().toString();
		// Empty text makes no request, which also covers the font picker when the editor is empty.
		if (content.length() == 0) {
			return;
		}
		String currentFontName = ConstantValue.font_name[currentFont];
		// The download path combines the font name and the MD5 of the text, for example
		// CACHE_FOLDER + "abc_" + MD5 + ".zip" for a font named "abc", so different text or a
		// different font gives a different file.
		String path = ConstantValue.CACHE_FOLDER + currentFontName + "_"
				+ MD5Generate.getMD5Pass(content) + ".zip";
		String url = null;
		try {
			url = ConstantValue.GET_FONTS_URL + "?enName=" + currentFontName
					+ "&content=" + URLEncoder.encode(content, ConstantValue.CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (NetWorkHelper.isNetworkAvailable(instance)) {
			myAsyncTask = new MyAsyncTask(instance);
			// The task gets the URL and then the target path; it was created with this activity,
			// and the path comes back in onDownSuccess.
			myAsyncTask.execute(url, path);
		}
	}

	// 创建存有编辑框和Imageview的bitmap
	private void createForwardBitmap() {
		Bitmap editBitmap = null;
		// Single-line text is captured from the EditText's own drawing cache at its natural width;
		// multi-line text is scaled to screenWidth minus 40.
		if (et_preview.getLineCount() == 1) {
			// 表示编辑框的宽就是根据内容自适应设置
			et_preview.setDrawingCacheEnabled(true);
			editBitmap = et_preview.getDrawingCache();
		} else {
			editBitmap = getDrawingCache(et_preview, (screenWidth - 40));
		}
		int editBitmapHeight = editBitmap.getHeight();
		int editBitmapWidth = editBitmap.getWidth();
		int newImageHeight = editBitmapHeight;

		Bitmap topBitmap = null;
		int topImageHeight = 0;
		if (edit_top_imageview.getVisibility() == View.VISIBLE) {
			topBitmap = getDrawingCache(edit_top_imageview, (screenWidth - 40));
			topImageHeight = topBitmap.getHeight();
			// With a picture, the height is picture plus text plus 40: 30 above the picture and 10
			// below the text.
			newImageHeight = topImageHeight + editBitmapHeight + 40;
		}
		// Only single-line text with no picture makes a canvas as wide as the text; every other
		// case uses the full screen width and centers the text.
		boolean isFull = (et_preview.getLineCount() == 1 && edit_top_imageview
				.getVisibility() == View.GONE);
		Bitmap newBitmap = null;
		if (isFull) {
			newBitmap = Bitmap.createBitmap(editBitmapWidth, newImageHeight,
					Bitmap.Config.ARGB_8888);
		} else {
			newBitmap = Bitmap.createBitmap(screenWidth, newImageHeight,
					Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(newBitmap);
		// The background color is painted first, so any transparent parts of the captured views
		// show it in the file.
		canvas.drawColor(ConstantValue.edit_bg[currentBg]);
		if (edit_top_imageview.getVisibility() == View.VISIBLE) {
			// For example, with screenWidth 1080, a 1040x780 picture and a 1040x200 text capture,
			// the canvas is 1080x1020: the picture is drawn at (20,30) and the text at
			// x=(1080-1040)/2=20, y=810.
			canvas.drawBitmap(topBitmap, 20, 30, null);
			topImageHeight = topImageHeight + 30;
		}
		if (isFull) {
			canvas.drawBitmap(editBitmap, 0, topImageHeight, null);
		} else {
			canvas.drawBitmap(editBitmap, (screenWidth - editBitmapWidth) / 2,
					topImageHeight, null);
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		et_preview.setDrawingCacheEnabled(false);

		FileOutputStream outStream = null;
		try {
			File file = new File(ConstantValue.PICTURE_CACHE_FOLDER);
			if (!file.exists()) {
				file.mkdirs();
			}
			outStream = new FileOutputStream(new File(
					ConstantValue.PICTURE_CACHE_FOLDER + ConstantValue.PNG_NAME));

			// The image is written at JPEG quality 100 to the file that every share path reads,
			// and the picture folder is created first if it is missing. Write errors are only
			// printed, so callers go on with whatever file is there.
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// All three bitmaps are released after writing; topBitmap is null when there is no
		// picture, and recycleBitmap skips null.
		recycleBitmap(topBitmap);
		recycleBitmap(editBitmap);
		recycleBitmap(newBitmap);
	}

	// 得到需要位置的bitmap
	private Bitmap getDrawingCache(View view, int newWidth) {
		// Snapshots the view and scales it to newWidth with the same aspect ratio. For example, a
		// 900x300 view with newWidth 1040 gives newHeight 346 (300/900*1040 = 346.67, truncated)
		// and scale factors of about 1.156 and 1.153.
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = view.getDrawingCache();
		int width = cacheBitmap.getWidth();
		int height = cacheBitmap.getHeight();
		// 计算缩放比例
		int newHeight = (int) ((height / (float) width) * newWidth);
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap viewBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, width, height,
				matrix, true);
		// The drawing cache is turned off once the scaled copy has been made.
		view.setDrawingCacheEnabled(false);
		return viewBitmap;
	}

	// 释放bitmap
	private void recycleBitmap(Bitmap bmp) {
		// Skips null and already recycled bitmaps, so it can be called without checking first.
		if (null != bmp && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the four registered views collapses the bottom panel.
		horizontallsitview_layout.setVisibility(View.GONE);
		buttom_font_button.setSelected(false);
		buttom_theme_button.setSelected(false);
		// Touching the editing area focuses the EditText, moves the cursor to the end and opens
		// the keyboard.
		if (v == edit_linearlayout) {
			et_preview.requestFocus();
			et_preview.setFocusable(true);
			et_preview.setSelection(et_preview.getText().length());
			MainUtil.showInputMethod(instance, et_preview);
		}
		// Returning false lets the touched view still handle the event, so clicks such as the
		// picture's click listener still fire.
		return false;
	}

	@Override
	public void onDownSuccess(String path) {
		// An empty path is ignored; otherwise the path goes to the handler so the font is applied
		// in handleMessage.
		if (!TextUtils.isEmpty(path)) {
			Message message = handler.obtainMessage(CHANGE_FONT, path);
			handler.sendMessage(message);
		}
	}

	// 更新字体库
	Handler handler = new Handler() {
		// The handler is created without a looper argument while the activity is being built, so
		// it runs on the main thread, where the EditText can be changed.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CHANGE_FONT) {
				// The downloaded file is loaded as a typeface and then deleted; if it is missing,
				// the default typeface is set instead.
				String filePath = (String) msg.obj;
				File file = new File(filePath);
				if (file.exists()) {
					typeface = Typeface.createFromFile(file);
					file.delete();
				} else {
					typeface = Typeface.DEFAULT;
				}
				et_preview.setTypeface(typeface);
			}
		}
	};
}
