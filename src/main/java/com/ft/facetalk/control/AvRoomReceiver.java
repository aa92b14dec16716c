/*
 * Handles incoming call broadcasts. An invite broadcast sends an HTTP request for the inviter's
 * details and caches the reply in Setting under "invitedData". For reply code 0000 or 00020, it
 * also unpacks the reply into a Bundle and starts CallActivity in a new task. An accept-complete
 * broadcast is only logged. showNotify and notify build a notification that opens CallActivity,
 * but onReceive never calls them.
 */
package com.ft.facetalk.control;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.main.CallActivity;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.InfoPrinter;

public class AvRoomReceiver extends BroadcastReceiver {
	
	public static final String TAG = "AvRoomReceiverTag";

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		
		Log.e(TAG,"WL_DEBUG onReceive action = " + action);
		
		Log.e(TAG,"WL_DEBUG ANR CreateRoomActivity onReceive action = " + action + " In");
		
		// Action strings are compared exactly, and any other action falls through without effect.
		if(action.equals("cn.soldafen.nodemediaclient.ACTION_RECV_INVITE")) {
			requestInviterInfo(context, intent);
		} 
		//B端收到接受完成广播的处理
		else if(action.equals("cn.soldafen.nodemediaclient.ACTION_ACCEPT_COMPLETE")) {
			// Both identifiers are only logged here; nothing stores or forwards them.
			String identifier = intent.getStringExtra("identifier");
			String mSelfIdentifier = intent.getStringExtra("selfidentifier");
			InfoPrinter.printLog("key:" + identifier + "value:" + mSelfIdentifier);
		}
	}
	
	protected void showNotify(Context context){
		String title = "有人邀请视频了";
		String content = "打开开启视频聊天";

		Intent intent = new Intent();
		intent.setClass(context, CallActivity.class);
		// This is the same "where" value that requestInviterInfo puts in its bundle.
		intent.putExtra("where","push");
		//创建邀约者一个bundle传进去
		Bundle bundle = new Bundle();

		// The bundle is empty, so only the extras set directly on the intent reach the activity.
		notify(title,content,intent,bundle,context);
	}

	protected void notify(String title, String content, Intent intent_target, Bundle bundle, Context context){
		NotificationManager nmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// notify overwrites the target's action and category with MAIN and LAUNCHER before
		// wrapping it.
		intent_target.setAction(Intent.ACTION_MAIN);
		intent_target.addCategory(Intent.CATEGORY_LAUNCHER);
		intent_target.putExtras(bundle);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the latest ones.
		PendingIntent p_intent = PendingIntent.getActivity(context,0,intent_target,PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ft_icon)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_launcher))
				.setTicker(content)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setContentIntent(p_intent)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true);
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		nmanager.notify(0, builder.build());
	}
	
	protected void requestInviterInfo(final Context context, Intent intent) {

		//接收到邀请后会把之前上次通话内容清空
		Setting.getInstance().setValue("invitedData", "");
		// Both cached keys are cleared before the request, so the previous call's data is gone
		// even while the reply is pending.
		Setting.getInstance().setValue("inviteData", "");
		Params param= new Params();
		// Only the current user's id is sent as a request parameter.
		param.setData("id", Setting.getInstance().getUserId());
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000")) {

					// The whole data object is cached as JSON text, besides the fields copied into
					// the bundle below.
					Setting.getInstance().setValue("invitedData",result.getDataAsJsonObject().toString());
					
					Intent intent = new Intent(context,CallActivity.class);

					//创建邀约者一个bundle传进去
					Bundle bundle = new Bundle();
					// These fields are read with get() unchecked, while accountBalance is checked
					// with has(), so a reply without it sends accountBalance 0.
					bundle.putLong("callerId",result.getDataAsJsonObject().get("memberId").getAsLong());
					bundle.putString("callerName",result.getDataAsJsonObject().get("calledParty").getAsString());
					bundle.putLong("topicId", result.getDataAsJsonObject().get("topicId").getAsLong());
					bundle.putString("topicSubject", result.getDataAsJsonObject().get("topicSubject").getAsString());
					bundle.putInt("talkPrice",result.getDataAsJsonObject().get("talkPrice").getAsInt());
					//B端透传账号余额
					bundle.putInt("accountBalance",result.getDataAsJsonObject().has("accountBalance") ? result.getDataAsJsonObject().get("accountBalance").getAsInt() : 0);

					bundle.putInt("type",result.getDataAsJsonObject().get("type").getAsInt());
					bundle.putString("where","push");
					intent.putExtras(bundle);
					// Starting an activity from a receiver's Context requires
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					context.startActivity(intent);
				}else if(result.getCode().equals("00020")){
					// Code 00020 builds the same bundle but adds isEnough2Min as false and leaves
					// out type.
					Setting.getInstance().setValue("invitedData",result.getDataAsJsonObject().toString());

					Intent intent = new Intent(context,CallActivity.class);

					//创建邀约者一个bundle传进去
					Bundle bundle = new Bundle();
					bundle.putLong("callerId",result.getDataAsJsonObject().get("memberId").getAsLong());
					bundle.putString("callerName",result.getDataAsJsonObject().get("calledParty").getAsString());
					bundle.putLong("topicId", result.getDataAsJsonObject().get("topicId").getAsLong());
					bundle.putString("topicSubject", result.getDataAsJsonObject().get("topicSubject").getAsString());
					bundle.putInt("talkPrice",result.getDataAsJsonObject().get("talkPrice").getAsInt());
					bundle.putBoolean("isEnough2Min", false);//不满2分钟
					//B端透传账号余额
					bundle.putInt("accountBalance",result.getDataAsJsonObject().has("accountBalance") ? result.getDataAsJsonObject().get("accountBalance").getAsInt() : 0);

					bundle.putString("where","push");
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					// On any other code, the raw reply string is cached instead of parsed data.
					Setting.getInstance().setValue("invitedData",val);
					Toast.makeText(context, "获取聊天对象信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		} , FTUrl.calledTalk(),param,7,null));
	}
}
