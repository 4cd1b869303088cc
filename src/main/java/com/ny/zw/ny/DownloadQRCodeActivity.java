/*
 * Shows a screen with a back-enabled navigation bar and a QR code image. The image is pushed down
 * by a top margin computed when the screen is created.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.SystemUtils;

public class DownloadQRCodeActivity extends BaseActivity {

	private UCNavigationBar navigationBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_qrcode);

		navigationBar = findViewById(R.id._download_qr_code_navigation_bar);
		navigationBar.showBackButton();
		navigationBar.setTitle("下载二维码");

		ImageView qrCodePanel = findViewById(R.id._download_qr_code_panel);
		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) qrCodePanel.getLayoutParams();
		// The value from angleToWidth(90) is treated as dp and converted by dpToPx into the pixels
		// setMargins expects. Setting the margins replaces the left, right and bottom margins with
		// 0.
		int top = SystemUtils.angleToWidth(90);
		layoutParams.setMargins(0, UiUtil.dpToPx(top), 0, 0);
		qrCodePanel.setLayoutParams(layoutParams);
	}
}
