/*
 * Reads order and role data from a Bundle, parses the price into a float and opens the Downjoy
 * payment dialog. onCreate fills the fields and then calls payment. The results are only logged
 * and shown to the user as alerts.
 */
package proj.unions.third;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;

/**
 * Downjoy 支付集成类
 *
 */

public class ThirdPay {
	private static final String TAG = "ThirdPay";
	
	private String goodsID;	
	private String goodsName;	
	private String goodsNum;	
	private String goodsPrice;
	
	private int serverID;	
	private String roleID;
	private String roleName;
	private String roleLV;
	
	private String orderId;
	private String extraMsg;
	private float money;

	
	
	
	private static Activity mActivity = null;
	private static Downjoy downjoy;
	
	public void onCreate(Activity tpActivity, Bundle data) {
		mActivity = tpActivity;
		
		roleID	= data.getString("KEY_ROLEID");
		roleName = data.getString("KEY_ROLENAME");
		roleLV = data.getString("KEY_ROLELV");
		// Integer.parseInt throws on a missing or non-numeric KEY_SERVERID, and nothing here
		// catches that, so payment would not be reached.
		serverID = Integer.parseInt(data.getString("KEY_SERVERID"));		
		orderId = data.getString("KEY_ORDER_ID");
		goodsName = data.getString("KEY_GOODS_NAME");
		goodsPrice = data.getString("KEY_GOODS_PRICE");
		extraMsg = data.getString("KEY_EXTRA_MSG");
		
		if (downjoy == null) {
			downjoy = Downjoy.getInstance();
		}
		try{
			// For example, "6.00" becomes 6.0f. If parsing fails, money keeps its previous value,
			// which is 0 on a new instance, and the payment dialog still opens.
			money = Float.valueOf(goodsPrice);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		payment();
	}
	


	private void payment() {
		// Only money, goodsName and orderId are passed to the SDK.
		downjoy.openPaymentDialog(mActivity, money, goodsName, orderId,
				new CallbackListener() {
			
			@Override
			public void onPaymentSuccess(String extInfo_back) {
				Log.v(TAG, "payment success! \n extInfo_back:" + extInfo_back);
				Util.alert(mActivity, "交易成功！");
			}
			
			@Override
			public void onPaymentError(DownjoyError downjoyError,String extInfo_back) {
				// The error code and message go only to the log; the user sees just a generic
				// failure alert.
				int errCode = downjoyError.getMErrorCode();
				String errMsg = downjoyError.getMErrorMessage();
				Log.v(TAG, "onPaymentError:" + errCode + "|" + errMsg + "\n extInfo_back:" + extInfo_back);				
				Util.alert(mActivity, "交易失败！");
			}
			
			@Override
			public void onError(Error error) {
				Log.v(TAG, "onError:" + error.getMessage());
				Util.alert(mActivity, "交易错误！");
			}
		});
	}
	
}
