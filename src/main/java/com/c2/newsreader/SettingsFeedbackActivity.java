/*
 * Lets the user send feedback. On send it trims the body and contact fields and rejects an empty
 * body with a warning toast. Otherwise it posts both values as the two
 * NEWS_SETTINGS__FEEDBACK_PARAMS entries through an HttpTask that asks for a raw result. The
 * screen closes only on STATUS_OK. Any other status, onError, or an exception while building or
 * starting the request shows the same network-error toast and leaves the form filled in so the
 * user can retry.
 */
package com.c2.newsreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class SettingsFeedbackActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.settings_feedback);
		
		this.findViewById(R.id.btn_banner_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.findViewById(R.id.btn_settings_feedback_send).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both fields are read when the button is pressed, so the request carries the
				// current text.
				EditText feedback_edit=(EditText)findViewById(R.id.settings_feedback_edit);
				String content = feedback_edit.getText().toString().trim();
				EditText contact_edit=(EditText)findViewById(R.id.settings_contact_edit);
				String contact = contact_edit.getText().toString().trim();
				
				// The check runs after trim, so a body of only spaces counts as empty; the contact
				// field may be empty and is sent as is.
				if(content.equalsIgnoreCase("")){
					CustomToast.showToast(SettingsFeedbackActivity.this.getApplication(),	
							"反馈内容不能为空，请输入内容后重试！",
							R.drawable.tips_warning,1000,"toast",0,0);
				}else{
					try{
						// A null target class with TYPE_RAW means the reply is not parsed into a
						// model object.
						TaskRequest<Map<String,Object> > request = new TaskRequest<Map<String,Object> >(
								new ApiInfo("http://news.example/api/", "settings/feedback",ApiConfig.NEWS_SETTINGS__FEEDBACK_PARAMS),null, TaskResult.TYPE_RAW); 	  			
						
						Map<String,Object> args=new HashMap<String,Object>(); 
						// Index 0 of the parameter array names the feedback body and index 1 the
						// contact, so the order of that array sets the request fields.
						args.put(ApiConfig.NEWS_SETTINGS__FEEDBACK_PARAMS[0], content);
						args.put(ApiConfig.NEWS_SETTINGS__FEEDBACK_PARAMS[1], contact);
						request.getApiInfo().setParams(args);
						
						HttpTask feedbackTask=new HttpTask(SettingsFeedbackActivity.this.getApplication(),new HttpTask.TaskListener(){
							@Override
							public void onPostResult(TaskResult result) {
								if(result.status==TaskResult.STATUS_OK){
									CustomToast.showToast(SettingsFeedbackActivity.this.getApplication(),	
											"发送成功！",
											R.drawable.tips_success,1000,"toast",0,0);
									// The activity finishes only after the server confirms, so a
									// failed send keeps the typed text.
									finish();
								}else{
									CustomToast.showToast(SettingsFeedbackActivity.this.getApplication(), " 网络异常，请稍候重试！",0,1000,"net",0,(int)(MainActivity._h*1.4*2.0));
								}
							}
							@Override
							public void onError(int errorCode, String msg) {
								CustomToast.showToast(SettingsFeedbackActivity.this.getApplication(), " 网络异常，请稍候重试！",0,1000,"net",0,(int)(MainActivity._h*1.4*2.0));
							}
						});
						feedbackTask.execute(request);  
					}catch(Exception e){
						CustomToast.showToast(SettingsFeedbackActivity.this.getApplication(), " 网络异常，请稍候重试！",0,1000,"net",0,(int)(MainActivity._h*1.4*2.0));
					}
				}
			}
		});
		
		super.onCreate(savedInstanceState);
	}
}
