/*
 * Base activity that subclasses extend for shared screen, dialog, title-bar and device-bind
 * reporting helpers. onCreate records the screen size, turns off system font scaling, registers a
 * broadcast receiver that finishes the activity and registers with EventBus; onDestroy undoes
 * these. Dialog calls go to a DialogManager built in the constructor, and they do nothing once
 * onDestroy clears it. Title-bar helpers look up fixed view ids in the layout the subclass sets,
 * and the empty-state show/hide methods need initNoDataView to run first. The bind helpers log a
 * result through StaticUtils and BehaviorReportUtil, then open a result screen through
 * ModuleManager.
 */
package com.mivaro.smarthome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivaro.smarthome.commonlib.R;
import com.mivaro.smarthome.commonlib.swipeback.SwipeBackActivity;
import com.mivaro.smarthome.http.behaviorreport.BehaviorReportUtil;
import com.mivaro.smarthome.modulelibrary.ModuleManager;
import com.mivaro.smarthome.utils.ApplicationUtils;
import com.mivaro.smarthome.utils.DateUtil;
import com.mivaro.smarthome.utils.DiyToastUtils;
import com.mivaro.smarthome.utils.LogX;
import com.mivaro.smarthome.utils.NoDateViewUtils;
import com.mivaro.smarthome.utils.StaticUtils;
import com.mivaro.smarthome.utils.TextInfoUtil;
import com.mivaro.smarthome.utils.ToastUtil;
import com.mivaro.smarthome.view.dialog.DialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class MyBaseActivity extends SwipeBackActivity {
	/**
	 * Only unregisterExternalStorageListener reads this receiver, and it does so only when the
	 * receiver is non-null.
	 */
	private BroadcastReceiver mUnmountReceiver = null;

	/**
	 * Registered in onCreate for the fixed action string there and unregistered in onDestroy; any
	 * matching broadcast closes this activity.
	 */
	private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	DialogManager mDialogManager;
	protected Context mContext;
	protected long startTime;

	protected RelativeLayout rootview;
	protected View mNoDataView;
	protected View mNoNetView;

	/**
	 * The manager is built with this activity before onCreate runs, so the dialog helpers can be
	 * used from the first lifecycle call on.
	 */
	public MyBaseActivity() {
		mDialogManager = new DialogManager(MyBaseActivity.this);
	}

	public void unregisterExternalStorageListener() {
		if (mUnmountReceiver != null) {
			unregisterReceiver(mUnmountReceiver);
			// Clearing the field stops a second unregister, which would throw
			// IllegalArgumentException, when onPause runs again.
			mUnmountReceiver = null;
		}
	}

	/**
	 * Build.VERSION.SDK_INT >= 21 时把状态栏颜色设为黑色；
	 * 19、20 上设为半透明状态栏
	 */
	public void setStatusBar() {
		Window window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The translucent flag must be cleared because setStatusBarColor has no visible effect
			// while it is set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * On API 21 and above, content is laid out under a transparent status bar. On 19 and 20 the
	 * translucent-status flag is set through the window attributes instead. Below 19 nothing
	 * changes.
	 */
	public void fullScreen(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				// 设置系统view.
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				Window window = activity.getWindow();
				WindowManager.LayoutParams winParams = window.getAttributes();
				final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				winParams.flags |= bits;

				window.setAttributes(winParams);
			}
		}
	}

	/**
	 * Has no effect below API 21, since Window.setStatusBarColor only exists from that level.
	 */
	public static void setStatusBarColor(Activity activity, int statusColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(statusColor);
		}
	}

	/**
	 * Set once in onCreate from the default display, so getScreenWidth/getScreenHeight keep
	 * returning the size at creation time even after a rotation.
	 */
	public int mWinWidth;
	public int mWinHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The display helpers and the toast helpers use mContext, so it must be set before any of
		// them run.
		mContext = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWinWidth = dm.widthPixels;
		mWinHeight = dm.heightPixels;
		// Unregistered in onDestroy; each onCreate must be matched by that call, or the receiver
		// leaks.
		registerReceiver(mLoggedOutReceiver, new IntentFilter(
				"android.intent.action.SUNINGEXIT"));
		// Done again in onRestart, because the user may change the system font size while the
		// activity is in the background.
		doFontScale();
		EventBus.getDefault().register(this);// 注册事件监听
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 在Activity切换到前台时再次进行判定
		doFontScale();
	}

	/**
	 * extras are copied into the intent only when non-null, so passing null starts the target with
	 * no extras.
	 */
	public void gotoActivity(Class<?> cls, Bundle extras) {
		Intent i = new Intent(mContext, cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		startActivity(i);
	}

	public void startForResult(Class<?> cls, int requestCode, Bundle extras) {
		Intent i = new Intent(mContext, cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		this.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List tasks_array = ApplicationUtils.getInstance().getActivityTaskList();
		int size = tasks_array.size();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPause so any external-storage receiver lives only while the activity is in
		// the foreground.
		unregisterExternalStorageListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogX.d("===============>", "destroy....");
		// 取消监听
		unregisterReceiver(mLoggedOutReceiver);
		// Once this is null, every displayXxxDialog, hide and save/restore helper is guarded and
		// does nothing.
		mDialogManager = null;
		mUnmountReceiver = null;
		mLoggedOutReceiver = null;
		Glide.get(this).clearMemory();
		super.onDestroy();
		// 取消EventBus的注册,接收事件
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void displayToast(String text) {
		ToastUtil.showToastCenter(mContext, text, Toast.LENGTH_SHORT);
	}

	public void displayToastIOS(String text, int imgResId) {
		DiyToastUtils toastUtils = new DiyToastUtils(mContext,
				R.layout.toast_center, text);
		toastUtils.setImageRes(imgResId);
		toastUtils.show();
	}

	/**
	 * Builds the toast directly rather than through ToastUtil. It resolves the string resource and
	 * centres it with zero offsets.
	 */
	public void displayToast(int textResId) {
		Toast toast = Toast.makeText(mContext, getResources()
				.getString(textResId), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public int getScreenWidth() {
		return mWinWidth;
	}

	public int getScreenHeight() {
		return mWinHeight;
	}

	public interface callBack {
		public void runCall(Object... args);
	}

	/**
	 * Runs callback.runCall with params on an AsyncTask worker thread and always returns null as
	 * the result. A null callback makes the task a no-op. The callback must not touch views, since
	 * it runs off the main thread. execute must be called from the main thread.
	 */
	protected AsyncTask<Object, Void, Object> asnycExecute(
			final callBack callback, Object... params) {
		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}

			@Override
			protected Object doInBackground(Object... params) {
				if (callback != null)
					callback.runCall(params);
				return null;
			}
		};
		task.execute(params);
		return task;
	}

	public interface asyncCallBack {
		public void runCall(String... args);
	}

	/**
	 * Same as asnycExecute, but for String arguments through asyncCallBack.
	 */
	protected AsyncTask<String, Void, Object> asnycExecuteEx(
			final asyncCallBack callback, String... params) {
		AsyncTask<String, Void, Object> task = new AsyncTask<String, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}

			@Override
			protected Object doInBackground(String... params) {
				if (callback != null)
					callback.runCall(params);
				return null;
			}
		};
		task.execute(params);
		return task;
	}

	public void displayBackBtn(final Activity activity) {
		// The layout must contain btn_left, because the result is used without a null check. The
		// button then closes the given activity, which need not be this one.
		ImageButton imageButton = (ImageButton) findViewById(R.id.btn_left);
		imageButton.setVisibility(View.VISIBLE);

		imageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * Like the one-argument version, but the caller supplies the click behaviour; the activity
	 * parameter is not read.
	 */
	public void displayBackBtn(final Activity activity, OnClickListener onclick) {
		ImageButton imageButton = (ImageButton) findViewById(R.id.btn_left);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(onclick);
	}

	public void setSubPageTitle(int resId) {
		setSubPageTitle(getResources().getString(resId));
	}

	public void setSubPageTitle(CharSequence text) {
		TextView tv = (TextView) findViewById(R.id.title);
		if (tv != null) {
			tv.setText(text);
		}
	}

	/**
	 * color is a colour resource id resolved through getResources().getColor, not an ARGB value.
	 */
	public void setTitleBarColor(int color) {
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.serviceheader);
		if (parent != null)
			parent.setBackgroundColor(getResources().getColor(color));

	}

	/**
	 * Like setTitleBarColor, this expects a colour resource id.
	 */
	public void setTitleColor(int color) {
		TextView tv = (TextView) findViewById(R.id.title);
		if (tv != null)
			tv.setTextColor(getResources().getColor(color));
	}

	/**
	 * Legacy showDialog(id) flow: the manager builds the dialog for ids it knows, and the
	 * framework is used only after the manager has been cleared.
	 */
	protected Dialog onCreateDialog(int id) {
		if (mDialogManager != null)
			return mDialogManager.onCreateDialog(id);
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (mDialogManager != null)
			mDialogManager.prepareDialog(id, dialog);
		super.onPrepareDialog(id, dialog);
	}

	public void displayAlertDialog(int tipResId) {
		if (mDialogManager != null)
			mDialogManager.displayAlertDialog(tipResId);
	}

	public void displayAlertDialog(String tip) {
		if (mDialogManager != null)
			mDialogManager.displayAlertDialog(tip);
	}

	public void displayAlertDialog(int tipResId, int buttonTextResId,
			View.OnClickListener onClickListener) {
		if (mDialogManager != null)
			mDialogManager.displayAlertDialog(tipResId, buttonTextResId,
					onClickListener);
	}

	public void displayAlertDialog(String tip, String buttonText,
			View.OnClickListener onClickListener) {
		if (mDialogManager != null)
			mDialogManager.displayAlertDialog(tip, buttonText, onClickListener);
	}

	/**
	 * Resolves the three string resources, then delegates to the String overload below.
	 */
	public void displayAlertDialog(int titleId, int messageId, int buttonTextId,
			OnClickListener okListener, OnClickListener cancelListener) {
		displayAlertDialog(getResources().getString(titleId), getResources()
				.getString(messageId), getResources().getString(buttonTextId),
				okListener, cancelListener);
	}

	public void displayAlertDialog(String title, String message,
			String buttonText, OnClickListener okListener,
			OnClickListener cancelListener) {
		if (mDialogManager != null)
			mDialogManager.displayAlertDialog(title, message, buttonText,
					okListener, cancelListener);
	}

	public void displayListDialog(String left, String middle, String right,
			View.OnClickListener listener1, View.OnClickListener listener2,
			View.OnClickListener listener3) {
		if (mDialogManager != null)
			mDialogManager.displayListDialog(left, middle, right, listener1,
					listener2, listener3);
	}

	public void displayProgressDialog(int textId) {
		if (mDialogManager != null)
			mDialogManager.displayProgressDialog(textId);
	}

	public void displayProgressDialog(String text) {
		if (mDialogManager != null)
			mDialogManager.displayProgressDialog(text);
	}

	public void hideProgressDialog() {
		if (mDialogManager != null)
			mDialogManager.hideProgressDialog();
	}

	// save instance state
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The manager's state is added after super, so it goes into the same bundle that
		// onRestoreInstanceState later hands back.
		super.onSaveInstanceState(outState);
		if (mDialogManager != null)
			mDialogManager.saveState(outState);
		LogX.i(this, "begin to save the bean=======>");
	}

	// recover instance state
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mDialogManager != null)
			mDialogManager.restoreState(savedInstanceState);
	}

	public boolean isUserLogon() {
		// A user counts as logged on when ApplicationUtils holds a non-null user bean.
		return ApplicationUtils.getInstance().getUserBean() == null ? false
				: true;
	}

	/** 让应用内字体不随系统字体大小缩放 */
	private void doFontScale() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Making scaledDensity equal density makes sp units render like dp, so text ignores the
		// system font-size setting. It changes the shared DisplayMetrics object.
		metrics.scaledDensity = metrics.density;
	}

	/**
	 * Only type 1 is handled; any other value leaves the title bar unchanged. The linersplit view
	 * is used without a null check, so the layout must contain it.
	 */
	public void selectTitleStyle(int type) {
		if (type == 1) {
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.serviceheader);
			if (parent != null)
				parent.setBackgroundColor(Color.WHITE);
			TextView tv = (TextView) findViewById(R.id.title);
			if (tv != null)
				tv.setTextColor(Color.parseColor("#333333"));
			ImageButton imageButton = (ImageButton) findViewById(R.id.btn_left);
			if (imageButton != null) {
				imageButton.clearColorFilter();
				imageButton.setColorFilter(Color.parseColor("#333333"));

			}
			TextView tv_right = (TextView) findViewById(R.id.btn_right_tv);
			if (tv_right != null) {
				tv_right.setTextColor(Color.parseColor("#30abef"));
			}
			View view = findViewById(R.id.linersplit);
			view.setVisibility(View.VISIBLE);
		}
	}

	public void initRightBtn(String txt, OnClickListener onclick) {
		TextView textView = (TextView) findViewById(R.id.btn_right_tv);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(txt);
			textView.setOnClickListener(onclick);
		}
	}

	/**
	 * color is a colour resource id, as in setTitleColor.
	 */
	public void initRightBtn(String txt, int color, OnClickListener onclick) {
		TextView textView = (TextView) findViewById(R.id.btn_right_tv);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(txt);
			textView.setTextColor(getResources().getColor(color));
			textView.setOnClickListener(onclick);
		}
	}

	public void hideRightBtn() {
		TextView textView = (TextView) findViewById(R.id.btn_right_tv);
		if (textView != null) {
			// INVISIBLE keeps the button's space in the layout, so the title does not shift when
			// it is hidden.
			textView.setVisibility(View.INVISIBLE);
		}
	}

	public void showRightBtn() {
		TextView textView = (TextView) findViewById(R.id.btn_right_tv);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
		}
	}

	public void displayEditTextDialog(String title, String message,
			int hintResId, int buttonTextId, OnClickListener okListener,
			OnClickListener cancelListener) {
		// Resolves the hint and button-text resources, then uses the String overload.
		displayEditTextDialog(title, message,
				getResources().getString(hintResId), getResources().getString(
						buttonTextId), okListener, cancelListener);
	}

	public void displayEditTextDialog(String title, String message,
			String hint, String buttonText, OnClickListener okListener,
			OnClickListener cancelListener) {
		if (mDialogManager != null) {
			mDialogManager.displayEditTextDialog(title, message, hint,
					buttonText, okListener, cancelListener);
		}
	}

	/**
	 * Unlike the void overloads, this returns the manager's dialog so the caller can keep it. It
	 * returns null once onDestroy has cleared the manager.
	 */
	public Dialog displayEditTextDialog(String title, String message,
			String hint, String buttonText, OnClickListener okListener,
			OnClickListener cancelListener, boolean touch) {
		if (mDialogManager != null) {
			return mDialogManager.displayEditTextDialog(title, message, hint,
					buttonText, okListener, cancelListener, touch);
		}
		return null;
	}

	/**
	 * mNoDataView and mNoNetView stay null until initNoDataView(RelativeLayout, ...) runs, so
	 * these four methods must not be called before it.
	 */
	public void showNoDataView() {
		mNoDataView.setVisibility(View.VISIBLE);
	}

	public void hideNoDataView() {
		mNoDataView.setVisibility(View.GONE);
	}

	public void showNoNetView() {
		mNoNetView.setVisibility(View.VISIBLE);
	}

	public void hideNoNetView() {
		mNoNetView.setVisibility(View.GONE);
	}

	/**
	 * The single text is passed as errorText, and the button text is the empty string.
	 */
	public void initNoDataView(RelativeLayout rootview, String buttonText) {
		initNoDataView(rootview, buttonText, "");
	}

	/**
	 * Returns a detached view and does not touch mNoDataView or rootview. Inflating with a null
	 * parent means the layout's root params are not applied until the caller adds the view.
	 */
	public View initNoDataView(Context context, String buttonText) {

		@SuppressLint("InflateParams")
		RelativeLayout nodata = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.no_data, null);
		TextView tv_nodata = (TextView) nodata.findViewById(R.id.helpless_tv);
		if (null != tv_nodata) {
			tv_nodata.setText(buttonText);
		}

		return nodata;
	}

	public void initNoDataView(RelativeLayout rootview, String errorText,
			final String buttonText) {
		// The net-error view is added first and the no-data view second, so in the RelativeLayout
		// the no-data view is drawn above it. Each is hidden right after being added.
		this.rootview = rootview;
		mNoNetView = NoDateViewUtils.initNoNetView(this,
				new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		this.rootview.addView(mNoNetView);
		hideNoNetView();
		mNoDataView = NoDateViewUtils.initNoCustomView(
				this, R.drawable.lion_wrong, errorText, buttonText,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the no-data view goes to reRequest, which subclasses override
						// to reload; the net-error view's listener does nothing.
						reRequest();
					}
				});
		this.rootview.addView(mNoDataView);
		hideNoDataView();
	}

	/**
	 * Default retry action; it only shows a toast.
	 */
	protected void reRequest() {
		Toast.makeText(this, "加载数据", Toast.LENGTH_SHORT).show();
	}

	protected void goBindFailNew(String productType, String switchType, String bindCode, String failReason, String wifiName,
								 String internetStatus, String wifiStatus, String wifiStatus_Other, String routerBrandName, String wanMac) {
		// Arguments go to reportBindFailLog by position: switchType fills productType, bindCode
		// fills switchType, failReason fills signalStrength, wifiName fills failReason,
		// internetStatus fills wifiName, wifiStatus fills internetStatus, and wifiStatus_Other
		// fills wifiStatus.
		reportBindFailLog(switchType, bindCode, failReason, wifiName,
				internetStatus, wifiStatus, wifiStatus_Other);
		// failReason is passed as getFailDesc's second parameter, which is named wifiName.
		ModuleManager.gotoBindFailActivity(MyBaseActivity.this, productType, getFailDesc(switchType,failReason), wifiName,switchType,routerBrandName,bindCode,wanMac);

	}


	/**
	 * Picks a tip text from characters 4 to 8 of switchType (for example "ABCD0046XY" gives
	 * "0046"), the wifiName value "1" or "2", and the stored bind fail code. If switchType is
	 * shorter than 8 characters, resultCode stays null and the final else branch applies. A
	 * wifiName other than "1" or "2" gives an empty string.
	 */
	private String getFailDesc(String switchType,String wifiName){
		String descTxt="";
		String errorCode =ApplicationUtils.getInstance().getBindFailCode();
		String resultCode = null;
		if (!TextUtils.isEmpty(switchType) && switchType.length() >= 8) {
			resultCode = switchType.substring(4, 8);
		}
		if ("0058".equals(resultCode)) {
			descTxt = "1.确保您的手机处于WIFI连接状态<br />2.确保您的手机与电视处于同一WIFI";
		} else if ("0046".equals(resultCode)) {
			if ("2".equals(wifiName)) {
				if ("1201".equals(errorCode)) {
					descTxt = "系统当前不支持该设备";
				}else if("1208".equals(errorCode)){
					descTxt = "添加设备的型号不匹配，请不要同时添加多台设备";
				} else if (!"1004".equals(errorCode) && !"5002".equals(errorCode)) {
					descTxt = "1.确保您的路由器已连上外网<br />2.确保手机连接上路由器的wifi网络<br />3.确保后台管理密码正确(后台管理密码通常在路由器的底面)";
				}else{
					descTxt = "系统异常，请重试";
				}
			} else if ("1".equals(wifiName)) {
				descTxt = "1.确保您的路由器已连上外网<br />2.确保手机连接上路由器的wifi网络<br />3.确保后台管理密码正确(后台管理密码通常在路由器的底面)";
			}
		}else if ("0036".equals(resultCode) || "0043".equals(resultCode)|| "0023".equals(resultCode) || "0044".equals(resultCode)|| "0047".equals(resultCode)) {
			if("2".equals(wifiName)){
				if ("1201".equals(errorCode)) {
					descTxt = "系统当前不支持该设备";
				}else if("1208".equals(errorCode)){
					descTxt = "添加设备的型号不匹配，请不要同时添加多台设备";
				}else if (!"1004".equals(errorCode) && !"5002".equals(errorCode)) {
					descTxt = "1.请检查手机蓝牙是否开启<br />2.请检查蓝牙设备是否进入配对模式<br />3.设备仅支持蓝牙4.0及以上的手机<br />4.设备仅支持iOS8.0及以上、安卓4.3及以上系统的手机";
				}else{
					descTxt = "系统异常，请重试";
				}
			}else if ("1".equals(wifiName)) {
				descTxt = "1.请检查手机蓝牙是否开启<br />2.请检查蓝牙设备是否进入配对模式<br />3.设备仅支持蓝牙4.0及以上的手机<br />4.设备仅支持iOS8.0及以上、安卓4.3及以上系统的手机";
			}
		}else {
			if("2".equals(wifiName)){
				if ("1201".equals(errorCode)) {
					descTxt = "系统当前不支持该设备";
				}else if("1208".equals(errorCode)){
					descTxt = "添加设备的型号不匹配，请不要同时添加多台设备";
				}else if (!"1004".equals(errorCode) && !"5002".equals(errorCode)) {
					descTxt = "1.请确保您的设备已经进入到配网模式<br />2.确认手机输入的WiFi密码是否正确<br />3.设备目前仅支持2.4GHz无线网络";
				}else{
					descTxt = "系统异常，请重试";
				}
			}else if ("1".equals(wifiName)) {
				// A non-empty text stored in TextInfoUtil takes precedence over the built-in
				// checklist.
				String wifiErrorText = TextInfoUtil.wifiErrorText;
				if(wifiErrorText != null && !wifiErrorText.equals("")){
					descTxt = TextInfoUtil.wifiErrorText;
				}else
				descTxt = "1.请确保您的设备已经进入到配网模式<br />2.确认手机输入的WiFi密码是否正确<br />3.设备目前仅支持2.4GHz无线网络";
			}
		}
		return descTxt;
	}

	protected void goBindSuccessNew(String productType, String model, String bindCode, String wanMac, String routerBrandName) {
		// Arguments fill reportBindSuccessLog's parameters by position: model fills productType,
		// bindCode fills switchType, wanMac fills bindCode, and routerBrandName fills wanMac.
		reportBindSuccessLog(model, bindCode, wanMac, routerBrandName);
		ModuleManager.gotoBindSuccessActivity(MyBaseActivity.this, productType, model, bindCode, wanMac, routerBrandName);

	}

	protected void reportBindSuccessLog(String productType, String switchType, String bindCode, String wanMac) {
		long mEndTime = DateUtil.getCurrentTime();

		StaticUtils.bindSetStatic(MyBaseActivity.this, productType, switchType, "1",
				String.valueOf(DateUtil.getTimeMinus(mEndTime,startTime)), "", "");

		long tempTime = ApplicationUtils.getInstance().getBindStartTime();
		// Integer division by 1000 truncates the result; for example, a difference of 30500 gives
		// "30". timeUsed spans from the stored bind start time to now, and timeUsedOr spans from
		// startTime to that bind start.
		String timeUsed =  String.valueOf((mEndTime - tempTime) / 1000);
		String timeUsedOr = String.valueOf((tempTime - startTime) / 1000);
		BehaviorReportUtil.devBindReport("1", bindCode, "0", "", productType, switchType, wanMac,timeUsed,timeUsedOr, null, ApplicationUtils.getInstance().getSetNetwork());

	}

	protected void reportBindFailLog( String productType, String switchType,String signalStrength, String failReason, String wifiName,
									  String internetStatus, String wifiStatus) {
		String description = failReason;
		String keyFailReason = ApplicationUtils.getInstance().getBindFailCode();

		// wifiName values "1" to "4" choose a fixed description, and "3" and "4" append the
		// reason. Any other value keeps failReason unchanged.
		if ("2".equals(wifiName)) {
			description = "配网超时-超过80s客户端报错";
		} else if ("1".equals(wifiName)) {
			description = "配网超时-SDK主动返回";
		} else if ("3".equals(wifiName)) {
			description = "配网错误-SDK返回报错内容:" + failReason;
		} else if ("4".equals(wifiName)) {
			description = "绑定错误-接口返回报错码及其错误描述:" + keyFailReason + ":" + failReason;
		}

		String reportStatus = null;
		String reportFailCode = null;
		String reportTime = null;
		String reportTimeOr = null;

		long endTime = DateUtil.getCurrentTime();

		StaticUtils.bindSetStatic(MyBaseActivity.this, productType, switchType, "0",
				String.valueOf(DateUtil.getTimeMinus(endTime,startTime)), signalStrength,description);

		// When signalStrength is "2", the report has status "1", the stored fail code and two
		// split durations. When it is "1", it has status "2", code "9999" and only the total since
		// startTime. Any other value leaves all four report fields null.
		if ("2".equals(signalStrength)) {
			long tempTime = ApplicationUtils.getInstance().getBindStartTime();
			reportTime = String.valueOf((tempTime - startTime) / 1000);
			reportTimeOr =  String.valueOf((endTime - tempTime) / 1000);
			reportStatus = "1";
			reportFailCode = ApplicationUtils.getInstance().getBindFailCode();
		} else if ("1".equals(signalStrength)) {
			reportTime = String.valueOf((endTime - startTime) / 1000);
			reportStatus = "2";
			reportFailCode = "9999";
		}

		// reportTimeOr is passed before reportTime in this call, the reverse of their declaration
		// order.
		BehaviorReportUtil.devBindReport(reportStatus, internetStatus, reportFailCode, description, productType, switchType, wifiStatus,reportTimeOr,reportTime, null, ApplicationUtils.getInstance().getSetNetwork());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Object method) {

	}
}
