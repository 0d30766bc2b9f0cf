/*
 * Shows the about screen, with a back button that closes it and a label with the installed version
 * name.
 */
package com.c2.newsreader;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SettingsAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and listeners are set up before super.onCreate, which runs last here.
		setContentView(R.layout.settings_about);
	
		findViewById(R.id.btn_banner_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Stays empty if the package lookup fails, so the label then ends right after the "V"
		// prefix.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView version_name = (TextView) findViewById(R.id.version_name);
		version_name.setText("当前版本: V" + versionName);
		super.onCreate(savedInstanceState);
	}
}
