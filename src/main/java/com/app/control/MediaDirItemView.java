/*
 * A row for a media directory: a cover image loaded with Glide from a local file, the directory's
 * display name, and an item count. The cover, name, count and row each carry a listener that
 * reports the same stored path to an OnDirClickListener, so a tap anywhere on the row gives the
 * same result.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ny.zw.ny.R;
import com.app.network.system.SystemUtils;

import java.io.File;

public class MediaDirItemView  extends LinearLayout {
    public interface OnDirClickListener {
        void onDirClick(String dirPath);
    }

    private Context context = null;
    private ImageView coverView = null;
    private TextView nameView = null;
    private TextView countView = null;
    private OnDirClickListener listener = null;
    private String dirPath;

    public MediaDirItemView(Context ctx) {
        super(ctx, null);
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout._uc_media_dir_item, this);
        initViews();
    }

    private void initViews() {
        coverView = findViewById(R.id._uc_media_dir_item_data);
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onDirClick(dirPath);
                }
            }
        });

        nameView = findViewById(R.id._uc_media_dir_item_name);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onDirClick(dirPath);
                }
            }
        });

        countView = findViewById(R.id._uc_media_dir_item_count);
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onDirClick(dirPath);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onDirClick(dirPath);
                }
            }
        });
    }

    public void bind(String coverPath, String path, int count) {
        // coverPath is wrapped in a File, so it must be a local file path rather than a URL.
        Glide
                .with(context)
                .load(new File(coverPath))
                .into(coverView);
        // A path equal to the literal "全部" is shown unchanged, while any real path is shortened
        // through SystemUtils.getFileName. Listeners still receive the full path, not the
        // shortened name.
        if ("全部".equals(path)) {
            nameView.setText(path);
        } else {
            nameView.setText(SystemUtils.getFileName(path));
        }

        countView.setText("" + count);
        // dirPath is set only here, so taps before the first bind report null.
        dirPath = path;
    }

    public void setCallback(OnDirClickListener l) {
        listener = l;
    }
}
