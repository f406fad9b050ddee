/*
 * Forwards game SDK events to the GDTAction analytics library. init reads the action set ID and
 * secret key from application meta-data, initializes GDTAction, then registers a ZwSDK listener.
 * That listener maps result codes for login, payment, registration, order and role data to
 * ActionUtils calls. For each event it fetches the pay parameters or role data from
 * ZwControlCenter at that moment. onResume logs an app start, on Android M and later only when
 * phone-state permission is already granted.
 */
package com.fenledor.mobile.gdt;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListenerAdapter;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.platform.ZwControlCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTSDK {
    
    private static GDTSDK instance;
    /**
     * Both fields are overwritten with the control center's current values on each relevant event
     * and are not read elsewhere.
     */
    private ZwUserExtraData extraData;
    private ZwPayParams params;

    public static GDTSDK getInstance() {

        if (instance == null) {
            instance = new GDTSDK();
        }

        return instance;
    }
    public void init(Application application){
        String actionSetID = ZwSDKTools.getMetaData(application, "GDT_ACTION_ID");
        String appSecretKey = ZwSDKTools.getMetaData(application, "GDT_SECRET_KEY");
        Log.d("gamesdk","actionSetID: "+actionSetID);
        // GDTAction must be initialized before any listener event or onResume logs an action, so
        // the listener is registered afterwards.
        GDTAction.init(application, actionSetID, appSecretKey);
      initSDK();  
    }
    public void onResume(Activity context){
        reportAppStart(context);
    }
    public void initSDK(){
        Log.d("gamesdk","GDT init");
        ZwSDK.getInstance().setSDKListener(new ZwSDKListenerAdapter(){

            @Override
            public void onResult(int type, String result) {
                // The codes handled are 4 login, 10 payment, 39 registration, 41 order placed and
                // 42 role data; others are ignored.
                switch (type) {
                case 4: // 登录成功
                    Log.d("gamesdk","GDT login success");
                    ActionUtils.onLogin("login", true);
                    break;
                case 10: // 支付成功
                    Log.d("gamesdk","GDT pay success");
                    // Pay parameters are read when the event fires and must be non-null, and
                    // result is passed along as the order value.
                    params = ZwControlCenter.getInstance().getPayParams();
                    // The price is multiplied before it is rounded, so 6.5 gives 65 and 650.
                    ActionUtils.onPurchase(params.getProductDesc(), params.getProductName(), params.getProductId(), Math.round(params.getPrice()*10),result, "CNY", Math.round(params.getPrice()*100), true);
                    
                    break;
                case 39: // 注册成功
                    Log.d("gamesdk","GDT register success");
                    ActionUtils.onRegister("register", true);
                    // The registration result string becomes the analytics user's unique id.
                    GDTAction.setUserUniqueId(result);
                    break;
                case 41: // 下单成功
                    Log.d("gamesdk","GDT get order success");
                    params = ZwControlCenter.getInstance().getPayParams();
                    // Uses the same rounded price × 10 as the purchase event, so 6.5 gives 65.
                    ActionUtils.onCheckout(params.getProductDesc(), params.getProductName(), params.getProductId(), Math.round(params.getPrice()*10), false, params.getProductName(), "CNY", true);
                    break;
                case 42: // 上报角色数据
                    Log.d("gamesdk","GDT extra data success");
                    extraData = ZwControlCenter.getInstance().getUserExtraData();
                    // getDataType must be non-null; types other than "createrole" and "levelup"
                    // send nothing.
                    if (extraData.getDataType().equals("createrole")) {
                        ActionUtils.onCreateRole(extraData.getRoleName());
                    } else if (extraData.getDataType().equals("levelup")){
                        // The role level arrives as a string, and a non-numeric value makes
                        // parseInt throw NumberFormatException.
                        ActionUtils.onUpdateLevel(Integer.parseInt(extraData.getRoleLevel()));
                    }
                    break;
                default:
                    break;
                }
            }
            
        });
    }
    private void reportAppStart(Activity context) {
        // Below Android M permissions are granted at install, so the start is logged without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(context);
        } else {
            GDTAction.logAction("START_APP");
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(Activity context) {
        List<String> lackedPermissions = new ArrayList<String>();
        // Only READ_PHONE_STATE is checked; if it is missing, nothing is requested and no
        // START_APP is logged for this resume.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermissions.size() == 0) {
            GDTAction.logAction("START_APP");
        }
    }
    private String encodeLogResult(ZwPayParams params) {
        JSONObject result = new JSONObject();

        try {
            result.put("type", params.getProductDesc());
            result.put("name", params.getProductName());
            result.put("id", params.getProductId());
            // Here the price is not rounded, so 6.5 gives 65.0 and 650.0.
            result.put("number", params.getPrice()*10);
            result.put("order", params.getOrderID());
            result.put("price", params.getPrice()*100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
