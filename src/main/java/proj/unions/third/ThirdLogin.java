/*
 * Runs the Downjoy SDK login and hands the result to the game. login saves the activity in a
 * static field, sets up the shared SDK instance and opens the login dialog with callbackListener.
 * On success, token and uid are joined by "#" and passed to noticeServer, which stores them in
 * GameActivity static fields and forwards them on a background thread. A login error shows a
 * dialog that either retries login or ends the process. A general error, a failed logout or an
 * account switch posts message 100 to handler.
 */
package proj.unions.third;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;

import proj.net.DownloadChecker;
import proj.syjt.GameActivity;
import proj.syjt.VerifyActivity;
import proj.ui.ConfirmDialog;
import proj.unions.kakao.KK;
import proj.util.I18n;
import proj.util.UnzipChecker;

/**
 * Downjoy 登录集成类
 */

public class ThirdLogin {
	private static final String TAG = "ThirdLogin";	
	private static Activity mActivity = null;	
	private static Downjoy downjoy;

	public static boolean isLogin = false;
	
	
	/**
	 * Downjoy 登录接入
	 */
	public void login(Activity tpActivity){
		// The field is static, so every ThirdLogin instance and its callbacks use the activity
		// from the most recent login call.
		mActivity = tpActivity;
		// The SDK instance is fetched once and kept in a static field, so later logins reuse it.
		if (downjoy == null) {
			downjoy = Downjoy.getInstance();
		}
		
		/* 登录后显示悬浮按钮，并设置其位置 */
		downjoy.showDownjoyIconAfterLogined(true);
		downjoy.setInitLocation(7);

		/* 设置是否切换账号后重启游戏 */
		downjoy.setRestartOnSwitchAccount(true);
		
		//弹出登录框
		downjoy.openLoginDialog(mActivity, callbackListener);
		
	}

	private CallbackListener callbackListener = new CallbackListener(){
		/* 登录错误 */
		public void onLoginError(DownjoyError downjoyError) {
			// The dialog is built inside runOnUiThread because Android dialogs must be created and
			// shown on the UI thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ConfirmDialog dialog = new ConfirmDialog(mActivity){
						public boolean onClickPositive() {
							Log.e("VerifyActivity", "cancel");
							ThirdLogin.this.login(mActivity);
							return false;
						}

						public boolean onClickNegative() {
							Log.e("VerifyActivity", "sure");
							
							// Steps run in this order: release the SDK, finish the download and
							// unzip checkers, then end the process.
							downjoy.destroy();
							DownloadChecker.finishAll();
							UnzipChecker.finishAll();
							android.os.Process.killProcess(android.os.Process.myPid());

							System.exit(0);
							
							return true;
						}
					};
					dialog.setPositiveString("取消");
					dialog.setNegativeString(I18n.getString("confirm_dialog_negetive"));
					dialog.setTitle(I18n.getString("app_name"));
					dialog.setMessage("确定退出英雄本色吗?");
					dialog.setCancelable(false);
					Dialog alertDialog = dialog.create();
					alertDialog.show();
				}
			});
		}

		public void onError(Error error) {
			String errMsg = error.getMessage();
			Util.alert(mActivity, "onError:" + errMsg);
			Log.v(TAG, "callbackListener-----------------onError()==" + error);
			
			// Message 100 goes through handler, so the reset runs on the handler's thread rather
			// than in the SDK callback.
			handler.sendEmptyMessage(100);
			
		}

		/* 登录成功，返回 Bundle类型的用户信息，包括uid、username、nikename、token */
		public void onLoginSuccess(Bundle arg0) {
			// Only dj_mid and dj_token are forwarded; the username and nickname are read but not
			// passed on.
			String uid = arg0.getString("dj_mid");
			String username = arg0.getString("dj_username");
			String nikename = arg0.getString("dj_nickname");
			String token = arg0.getString("dj_token");
						
			// For example, token "abc" and uid "42" become the sid "abc#42".
			noticeServer(token + "#" + uid);

		}

		/* 退出成功 */
		public void onLogoutSuccess() {
			Log.v(TAG, "callbackListener-----------------onLogoutSuccess()==========");
		}

		/* 退出失败 */
		public void onLogoutError(DownjoyError downjoyError) {
			Log.v(TAG, "callbackListener-----------------onLogoutError()==" + downjoyError);
			
			handler.sendEmptyMessage(100);
		}

		@Override
		public void onSwitchAccountAndRestart() {
			Log.v(TAG, "callbackListener-----------------onSwitchAccountAndRestart()==========");	
			handler.sendEmptyMessage(100);
		}

		
	};
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs ThirdLogin;
	 * messages 100 and 101 are handled on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 100:
				KK.getInstance().resetGameToLogin();
				break;
			case 101:
				ThirdLogin.this.login(mActivity);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	private void exit() {
		KK.getInstance().releaseGameRes();
	}
	
	//登陆游戏
	private void noticeServer(String sid){	
		// The static fields are set before the thread starts, so the thread reads the new sid and
		// the fixed "123" password.
		Toast.makeText(mActivity,"正在进入,请稍后...", Toast.LENGTH_SHORT).show();
				
		GameActivity.nameP = sid;
		GameActivity.pwP = "123";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// If no GameActivity exists yet, VerifyActivity gets message 103; otherwise
					// the native layer is called with code 10009 plus the name, password and
					// GameActivity.qu.
					if (GameActivity.getInstance() == null) {
						VerifyActivity.getInstance().handler.sendEmptyMessage(103);
					} else {
						GameActivity.getInstance()
								.view
								.nativeOnUI(10009,
										new String[] { GameActivity.nameP,
												GameActivity.pwP,
												GameActivity.qu });
					}
				} catch (Exception e) {
					// A failure, such as VerifyActivity.getInstance() returning null, is only
					// printed, and login gives no further feedback.
					e.printStackTrace();
				}
			}
		}).start();
		
	}
}
