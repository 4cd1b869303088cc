/*
 * Shows a raw text resource, rendered as HTML, under a title; the intent supplies both the title
 * and the resource id. The whole stream is read into a string, converted with Html.fromHtml and
 * set on a single TextView.
 */
package com.ny.zw.ny;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.SystemUtils;

import java.io.InputStream;

public class TextShowActivity extends BaseActivity {

    private UCNavigationBar navBar	            = null;
    private TextView
            // 网页
            contentView     	                = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_show);

        String title = getIntent().getStringExtra(UiUtil.titleKey);
        // Defaults to 0 when the extra is missing; openRawResource then throws
        // Resources.NotFoundException, because 0 is not a valid resource id.
        int rid = getIntent().getIntExtra(UiUtil.txtRidKey, 0);
        // navigation bar
        navBar = findViewById(R.id._txt_show_navigation_bar);
        navBar.showBackButton();
        navBar.setTitle(title);

        contentView = findViewById(R.id._txt_show_txt);

        InputStream in = getResources().openRawResource(rid);
        String content = SystemUtils.readStream(in);

        Spanned resp = null;
        // On API 24 and later, the flag form is used with legacy mode, which matches how the older
        // one-argument overload parses.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            resp = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        }else{
            resp = Html.fromHtml(content);
        }
        contentView.setText(resp);
    }
}
