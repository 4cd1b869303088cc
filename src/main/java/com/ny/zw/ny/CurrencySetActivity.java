/*
 * Shows the general settings screen with a back button and two clickable rows. One row asks
 * VersionUpdater for a version check and the other opens DownloadQRCodeActivity, with both
 * listeners using the activity reference inherited from the base class.
 */
package com.ny.zw.ny;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.control.UCNavigationBar;
import com.app.network.system.BaseActivity;
import com.app.network.system.VersionUpdater;

public class CurrencySetActivity extends BaseActivity {

	private UCNavigationBar navigationBar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currency_set);

		navigationBar = findViewById(R.id._currency_navigation_bar);
		navigationBar.showBackButton();
		navigationBar.setTitle("通用设置");

		// 检查更新
		LinearLayout llCheckUpdate = findViewById(R.id._currency_check_update);
		// The listeners capture nothing from onCreate except the inherited activity, so they stay
		// valid for as long as the rows exist.
		llCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The update check the user asks for also reports a current version.
				VersionUpdater.getInstance().checkVersion(activity, true);
			}
		});

		// 下载二维码
		LinearLayout llQrCodeDownload = findViewById(R.id._currency_qr_code_download);
		llQrCodeDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, DownloadQRCodeActivity.class);
				activity.startActivity(intent);
			}
		});
	}
}
