/*
 * Shows one FeedList.FeedItem as a row. The constructor inflates the row layout into this
 * LinearLayout and looks up its four child views once. setData then fills those views from the
 * item: it picks the icon from mType and copies title, content and date as given.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.FeedList;

public class AssistantDataItem extends LinearLayout {

    private Context context = null;

    private ImageView image = null;
    private TextView title = null;
    private TextView content = null;
    private TextView date = null;

    private FeedList.FeedItem data = null;

    public AssistantDataItem(Context context) {
        super(context, null);
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout._uc_system_assistant_data_item, this);

        this.initViews();
    }

    private void initViews(){
        this.image = this.findViewById(R.id._system_assistant_date_item_img);
        this.title = this.findViewById(R.id._system_assistant_date_item_title);
        this.content = this.findViewById(R.id._system_assistant_date_item_content);
        this.date = this.findViewById(R.id._system_assistant_date_item_date);
    }

    public void setData(FeedList.FeedItem data){
        this.data = data;

        // Requires non-null data. mType 0 and 1 each pick a drawable, and any other value sets no
        // image, so the view keeps whatever it showed before.
        if(this.data.mType == 0){
            this.image.setImageResource(R.drawable.assistant);
        }else if(this.data.mType == 1){
            this.image.setImageResource(R.drawable.systemmsg);
        }

        this.title.setText(this.data.mTitle);
        this.content.setText(this.data.mContent);
        this.date.setText(this.data.mDate);
    }
}
