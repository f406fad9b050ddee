/*
 * Connects a Unity game to a platform SDK. At creation it requests phone-state and storage
 * permissions, and whether they are granted or refused, Init registers listeners and starts
 * platform initialization. The SDK callbacks for init, login, logout and payment are turned into
 * UnitySendMessage calls on ZWSDKManager that carry "true", "false" or a login string. Login waits
 * on mbInited, which only a successful init callback sets, and polls with a Timer while init is
 * still pending. The later lifecycle callbacks each call super and then pass the same event to
 * ZwPlatform.
 */
package com.belnozo.zw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListener;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.PermissionsUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	private Context mContext = null;
	/**
	 * Passed to PermissionsUtils at startup to decide whether a permission request comes before
	 * Init.
	 */
	private String[] permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * Set from the data string when the SDK listener's onResult reports code 39.
	 */
	private String uid;
	/**
	 * Login gate: false until the init callback reports code 1. It is read both by Login and by
	 * the CreateTimer task on the Timer thread.
	 */
	private boolean mbInited = false;
	/**
	 * Polling timer made by CreateTimer; its task sets this to null after it starts login.
	 */
	private Timer mTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before init starts so Login cannot go ahead until this activity's own init
		// callback arrives.
		this.mbInited = false;
		mContext = this;
		ZwPlatform.getInstance().zwSetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		//权限申请
		if (PermissionsUtils.getInstance().lacksPermissions(this, permissions)) {
			Log.e("fenledor", "fenledor sdk 进行权限申请");
			// Both outcomes call Init, so a refused request still initializes the SDK; only the
			// granted permissions differ.
			PermissionsUtils.getInstance().requestPermission(this, permissions, new PermissionsUtils.IPermissionsResult() {

				@Override
				public void passPermissons() {
					Log.e("fenledor", "fenledor sdk passPermissons success");
					Init();
				}

				@Override
				public void forbitPermissons() {
					Log.e("fenledor", "fenledor sdk forbitPermissons fail");
					Init();
				}
			});
		} else {
			Log.d("fenledor", "fenledor sdk 权限已全部申请");
			// Nothing to request, so init starts at once.
			Init();
		}
		
	}
	/**
	 * Checks every 400 ms on the Timer's own thread, starting at once, until init succeeds. It
	 * then starts login once and stops itself. A timer still waiting from an earlier call is
	 * cancelled first.
	 */
	public void CreateTimer()
	{
		this.ClearTimer();
		this.mTimer = new Timer();
		this.mTimer.schedule(new TimerTask() {
			@Override
			public void run()
			{
				// Example: if init succeeds 1 s after Login, this check fails at 0, 400 and 800 ms
				// and passes at 1200 ms. Login then starts once and the timer is torn down so the
				// task does not repeat.
				if(mbInited == true)
				{
					Login2();
					mTimer.cancel();
					mTimer = null;
				}
			}
		}, 0, 400);
	}
	/**
	 * Stops a pending timer; it is used before CreateTimer makes a new one and when the activity
	 * is destroyed.
	 */
	public void ClearTimer()
	{
		if(null != mTimer)
		{
			mTimer.cancel();
		}
	}
	
	/**
	 * The SDK listener is registered before platform init starts. The init listener reports init,
	 * login, logout and pay results to Unity, and its success branch is the only place mbInited
	 * becomes true.
	 */
	public void Init() {
		//初始化
		ZwSDK.getInstance().setSDKListener(new ZwSDKListener() {
			@Override
			public void onAuthResult(ZwToken token) {
			}
			@Override
			public void onLoginResult(String data) {
			}
			@Override
			public void onLogout() {
			}

			@Override
			public void onResult(int resultCode, String data) {
				// Only code 39 is acted on: its data becomes uid. Every other code is ignored.
				switch (resultCode) {
					case 39:
						uid = data;
						break;
					default:
						break;
				}
			}
		});
		ZwPlatform.getInstance().init(MainActivity.this, new ZwInitListener() {
			@Override
			public void onInitResult(int code, String msg) {
				// Code 1 marks init done and sends "true"; code 2 sends "false" and leaves
				// mbInited false, so a pending Login timer keeps polling. Other codes send
				// nothing.
				switch (code) {
					case 1:
						Log.d("zwsdk", "Init success : " + msg);
						mbInited = true;
						UnityPlayer.UnitySendMessage("ZWSDKManager","InitializeCallback", "true");
						break;

					case 2:
						Log.d("zwsdk", "Init failed : " + msg);
						UnityPlayer.UnitySendMessage("ZWSDKManager","InitializeCallback", "false");
						break;

					default:
						break;
				}
			}

			@Override
			public void onLoginResult(int code, ZwToken zwToken) {
				// Code 4 builds token, "&uid=", user ID, "&uname=", username; e.g. token abc, user
				// 42, name bob gives "abc&uid=42&uname=bob". Any other code sends "false".
				if (code == 4) {
					String loginResult = zwToken.getSdkToken()+"&uid="+zwToken.getUserID()+"&uname="+zwToken.getUsername();
					Log.d("zwsdk", "LoginResult success : " + loginResult);
					UnityPlayer.UnitySendMessage("ZWSDKManager","LoginCallback", loginResult);
				} else {
					Log.d("zwsdk", "LoginResult failed");
					UnityPlayer.UnitySendMessage("ZWSDKManager","LoginCallback", "false");
				}
			}

			@Override
			public void onLogout() {
				UnityPlayer.UnitySendMessage("ZWSDKManager","LogoutCallback", "true");
			}

			// Builds the dialog on UnityPlayer.currentActivity. The positive button finishes this
			// activity and the negative button only closes the dialog.
			private void showCPExitView() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
				dialog.setTitle("系统提示");
				dialog.setMessage("是否退出游戏？");
				dialog.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						MainActivity.this.finish();
					}
				});
				dialog.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				dialog.create().show();
			}

			@Override
			public void onPayResult(int code, String msg) {
				// Code 10 sends "true" to Unity and code 11 sends "false"; other codes send
				// nothing.
				switch (code) {
					case 10:
						Log.e("zwsdk", "pay success" + msg);
						UnityPlayer.UnitySendMessage("ZWSDKManager","PayCallback","true");
						ZwControlCenter.getInstance().getOrder();
						ZwControlCenter.getInstance().getPayParams().getPrice();
						break;
					case 11:
						Log.e("zwsdk", "pay fail" + msg);
						UnityPlayer.UnitySendMessage("ZWSDKManager","PayCallback","false");
						break;
					default:
						break;
				}
			}

			@Override
			public void onExitSDK(int code,String msg) {
				// Every exit result, whatever its code, opens the confirm dialog.
				showCPExitView();
			}
		});
	}
	
	/**
	 * Before init succeeds, login is handed to the polling timer; after that it starts at once.
	 */
	public void Login() {
		if (!mbInited) {
			this.CreateTimer();
			return;
		}
		Login2();
	}
	
	public void Login2() {
		// Login is posted to the UI thread because this method may be reached from the Timer
		// thread through CreateTimer.
		runOnUiThread(new Runnable() {
			public void run() {
				ZwPlatform.getInstance().login(UnityPlayer.currentActivity);
			}
		});
	}
	
	public void Logout() {
		// Posted to the UI thread, the same way as Login2.
		runOnUiThread(new Runnable() {
			public void run() {
				ZwPlatform.getInstance().logout(UnityPlayer.currentActivity);
			}
		});
	}
	
	/**
	 * Copies each argument into ZwPayParams; orderId goes to setOrderID and callbackUrl to
	 * setPayNotifyUrl. It then calls pay on the caller's thread, and the outcome arrives later
	 * through onPayResult.
	 */
	public void Recharge(int price, int buyNum, int ratio, String productId, String productName, String productDesc, String orderId, String callbackUrl, String ext,
						 String roleId, String roleName, int grade, String serverId, String serverName)
	{
		ZwPayParams payParams = new ZwPayParams();
		payParams.setPrice(price);
		payParams.setBuyNum(buyNum);
		payParams.setRatio(ratio);
		payParams.setProductId(productId);
		payParams.setProductName(productName);
		payParams.setProductDesc(productDesc);
		payParams.setOrderID(orderId);
		payParams.setPayNotifyUrl(callbackUrl );
		payParams.setExtension(ext);
		payParams.setRoleId(roleId);
		payParams.setRoleName(roleName);//角色名字
		payParams.setRoleLevel(grade);
		payParams.setServerId(serverId);
		payParams.setServerName(serverName);//服务器名字
		ZwPlatform.getInstance().pay(MainActivity.this, payParams);
	}

	public void SubmitUserInfo(String dataType,int serverID,String serverName,String roleID,
								String roleName,String roleLevel,int moneyNum,int roleCreateTime,
								String vip,String partyId,String partyName,String power){
		// The log covers every field except power, which is still submitted.
		Log.d("unity", "belnozo SubmitUserInfo : typeId = " + dataType + ", serverId = " + Integer.toString(serverID) 
			+ ", serverName = " + serverName + ", roleId = " + roleID + ", roleName = " + roleName + ", roleLevel = " +
			 roleLevel + ", money = " + Integer.toString(moneyNum) + ", createRoleTime = " + Integer.toString(roleCreateTime)
			 + ", vip = " + vip + ", partyId = " + partyId + ", partyName = " + partyName);
		// roleLevel and vip are passed as strings, and serverID, moneyNum and roleCreateTime as
		// ints, matching the setters.
		ZwUserExtraData extraData = new ZwUserExtraData();
		extraData.setDataType(dataType);
		extraData.setServerID(serverID);
		extraData.setServerName(serverName);
		extraData.setRoleID(roleID);
		extraData.setRoleName(roleName);
		extraData.setRoleLevel(roleLevel);
		extraData.setMoneyNum(moneyNum);
		extraData.setRoleCreateTime(roleCreateTime);
		extraData.setVip(vip);
		extraData.setPartyID(partyId);
		extraData.setPartyName(partyName);
		extraData.setPower(power);
		ZwPlatform.getInstance().submitExtraData(extraData);
	}

	public void SetPayment()
	{
		ZwControlCenter.getInstance().getOrder();
		ZwControlCenter.getInstance().getPayParams();
	}




	/**
	 * Back goes to the platform's exit flow and is consumed. Other keys go on to the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ZwPlatform.getInstance().exitSDK(MainActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hands this activity to the platform's service call.
	 */
	public void OpenService() {
		ZwPlatform.getInstance().service(MainActivity.this);
	}

	/**
	 * From here on, each callback calls super first and then passes the same event to the
	 * platform.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ZwPlatform.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZwPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZwPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZwPlatform.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZwPlatform.getInstance().onDestroy(this);
		// Cancels any polling timer so no login is started after the activity is destroyed.
		this.ClearTimer();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZwPlatform.getInstance().onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZwPlatform.getInstance().onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ZwPlatform.getInstance().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZwPlatform.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The platform receives every permission result, including the result of the startup
		// request.
		ZwPlatform.getInstance().onRequestPermissionResult(MainActivity.this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZwPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ZwPlatform.getInstance().onWindowFocusChanged(hasFocus);
	}

	public void LogAction(String actionId) {
	}
	
	/**
	 * Keys and values are split on ';' and paired by index; a key without a matching value gets
	 * "". E.g. keys "a;b;c" with values "1;2" gives a=1, b=2, c="". A null argument throws, and
	 * the exception is caught and logged.
	 */
	public void LogActionWithParam(String actionId, String keys, String values) {
		try {
			JSONObject param = new JSONObject();
			String[] k = keys.split(";");
			String[] v = values.split(";");
			int vl = v.length;
			for (int i=0;i<k.length;i++) {
				String value = "";
				if (i < vl) {
					value = v[i];
				}
				param.put(k[i], value);
			}
		} catch (Exception e) {
			Log.e("ZW", "LogActionParam:"+e.toString());
		}
	}

    /**
     * These event hooks, like LogAction, have empty bodies, so calling them has no effect.
     */
    public void LogLogin(String accountId, boolean fromGuest) {
    }
    public void LogRegister(String accountId, boolean fromGuest) {
    }
    public void LogCreateRole(String roleName) {
    }
    public void LogQuestFinish(String questId, String questName, String questType, int result,
            String failediReason, boolean isInMainLine) {
    }
    public void LogUpdateLevel(int level) {
    }
    public void LogPurchase(String currencyAmount,
            String currencyType, String contentName, int virtualCurrencyAmount, String paymentType,
            String orderId, int itemPurchaseType, boolean success) {
    }
    public void LogShare(String sharePlatform, boolean success) {
    }
    public void SetUserUniqueId(String uniqueId) {
    }
    public void onRateApp(float score) {
	}
}
