/*
 * Shows one feedback entry held in FeedbackData.current and lets the user rate its reply with one
 * of three levels. Each onResume with a current entry fills the views from that shared entry. When
 * a reply exists, it also starts downloads of up to two XML reply documents, which onDownloaded
 * parses with ContentParser into an ItemList for fillReplyContent to turn into image and text
 * rows. Level taps go through highlightLevel, which keeps selectedLevel in step with the
 * highlighted panel. submitSatisfaction sends that level, and onMessage routes the server answer
 * back, switching the submit button and updating the shared entry on success.
 */
package com.ny.zw.ny;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.FeedbackData;
import com.ny.zw.ny.model.ItemList;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestSubmitFeedbackSatisfaction;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseSubmitFeedbackSatisfaction;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;
import com.app.network.system.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class FeedbackDetailedActivity extends BaseActivity
{
    /**
     * Right item 0 of this bar is the submit action; setSubmitEnabled switches its clickability
     * and color together.
     */
    private UCNavigationBar  navigationBar = null;
    private TextView         themeText     = null;
    private ImageView        themeImage    = null;
    private TextView         contentText   = null;
    private TextView         dateText      = null;
    /**
     * Shown only when the entry has a responder; it holds the reply text, date, rating panels and
     * document panels.
     */
    private LinearLayout     replyPanel    = null;
    /**
     * Targets for the parsed front and post reply documents; each finished document download
     * clears and refills one of them.
     */
    private LinearLayout     frontStandardPanel  = null;
    private TextView         replyContent  = null;
    private LinearLayout     postStandardPanel   = null;
    private TextView         replyDate     = null;
    /**
     * The three rating panels; highlightLevel maps them to levels 1, 2 and 3 by reference
     * identity.
     */
    private LinearLayout     sdLevel1Panel = null;
    private LinearLayout     sdLevel2Panel = null;
    private LinearLayout     sdLevel3Panel = null;
    /**
     * Created at the end of onCreate and used by showFeedback and fillReplyContent, so both rely
     * on onCreate having run.
     */
    private ImageLoader      imageLoader = null;

    /**
     * Shared prefix for reply image URLs in fillReplyContent and reply document URLs in
     * showFeedback.
     */
    private String             helpPath    = "/web/help/"; ///< 获取网页的文件夹相对位置
    /**
     * localPath and lastUrl keep only the last download that showFeedback built; when both
     * documents exist, the post document's values replace the front ones.
     */
    private String             localPath   = null;
    private String             lastUrl     = null;

    /**
     * Level chosen on screen, normally 0 for none or 1 to 3 for a panel; submitSatisfaction sends
     * it as the request type.
     */
    private short              selectedLevel = 0;

    /**
     * Greys all three panels, then highlights selectPanel and sets selectedLevel to its level.
     * Null clears every highlight and sets level 0. A panel that is none of the three gets
     * highlighted but returns early, so selectedLevel keeps its old value. For example, passing
     * sdLevel2Panel leaves panels 1 and 3 grey and sets selectedLevel to 2.
     */
    private void highlightLevel(LinearLayout selectPanel)
    {
        // Resetting all three first leaves at most one of them highlighted after each call.
        sdLevel1Panel.setBackgroundColor(Color.parseColor("#555555"));
        sdLevel2Panel.setBackgroundColor(Color.parseColor("#555555"));
        sdLevel3Panel.setBackgroundColor(Color.parseColor("#555555"));
        short level = 0;

        if (null != selectPanel)
        {
            selectPanel.setBackgroundColor(Color.parseColor("#FF0C6F"));

            if (sdLevel1Panel == selectPanel)
            {
                level = 1;
            }
            else if (sdLevel2Panel == selectPanel)
            {
                level = 2;
            }
            else if (sdLevel3Panel == selectPanel)
            {
                level = 3;
            }
            else
            {
                return;
            }
        }

        selectedLevel = level;
    }

    /**
     * Appends views to panel in item order: an image when itemImage is non-empty, then text when
     * itemContent is non-empty. An item can add one view, two views or none. Existing children are
     * kept.
     */
    private void fillReplyContent(LinearLayout panel, ItemList itemList)
    {
        // Items are visited in list order, and ContentParser fills the list in document order, so
        // rows appear as they do in the file.
        for (ItemList.Item item : itemList.items)
        {
            if (item.itemImage != null && !item.itemImage.isEmpty())
            {
                ImageView img = new ImageView(activity);
                // itemImage is a file under helpPath, for example "/web/help/" + "a.png".
                String url = "http://www.app-server.example:80" + helpPath + item.itemImage;
                imageLoader.displayImage(img, url, 0, null);

                // Full panel width with height wrapping the loaded image; CENTER_CROP fills that
                // box and crops what overflows.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                img.setLayoutParams(layoutParams);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                panel.addView(img);
            }

            if (item.itemContent != null && !item.itemContent.isEmpty())
            {
                TextView text = new TextView(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(layoutParams);
                text.setText(item.itemContent);
                // Adds 10 pixels between lines at a 1.0 multiplier; the size of 13 passed below is
                // in scaled pixels.
                text.setLineSpacing(10.0f, 1.0f);
                text.setTextColor(Color.parseColor("#aaaaaa"));
                text.setTextSize(13);
                panel.addView(text);
            }
        }
    }

    /**
     * The darker color marks a clickable submit item and the paler one a blocked one; onCreate
     * starts with the paler color.
     */
    private void setSubmitEnabled(boolean canSubmit)
    {
        if (canSubmit)
        {
            navigationBar.setRightClickable(0, true);
            navigationBar.setRightTextColor(0, Color.parseColor("#b70f0f"));
        }
        else
        {
            navigationBar.setRightClickable(0, false);
            navigationBar.setRightTextColor(0, Color.parseColor("#f78377"));
        }
    }

    /**
     * Handles a generic server result of message type 1. handleSessionExpired gets the result
     * first, and a true return stops here. The failure toast appears only for a positive result
     * whose req_msg_type is 104; a zero or negative result, or any other request type, is ignored.
     */
    private void handleSubmitResult(String msgJson)
    {
        MPResponseServerResult serverResult = JsonHelper.fromJson(msgJson, MPResponseServerResult.class);

        if (handleSessionExpired(serverResult.result))
            return;

        if (0 < serverResult.result)
        {
            if (104 == serverResult.req_msg_type)
            {
                String error = "提交数据失败";
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A result of 0 counts as success. Any other value only shows the failure toast and leaves the
     * button as onMessage set it, enabled, so the user can send again.
     */
    private void handleSatisfactionResponse(String msgJson)
    {
        MPResponseSubmitFeedbackSatisfaction response = JsonHelper.fromJson(msgJson, MPResponseSubmitFeedbackSatisfaction.class);
        if (0 == response.result)
        {
            Toast.makeText(getApplicationContext(), "提交数据成功", Toast.LENGTH_SHORT).show();
            // Updating the shared entry makes the new level the saved one, so later taps on that
            // level clear it and the next resume highlights it. A null current entry, or a reply
            // for a different id, skips the update.
            if (null != FeedbackData.current && response.id == FeedbackData.current.id)
            {
                FeedbackData.current.responseSatisfaction = selectedLevel;
            }

            // Runs after onMessage has just re-enabled the button, so a success leaves it disabled
            // until another level is tapped.
            setSubmitEnabled(false);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "提交数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the shared entry into the views. FeedbackData.current must be non-null, which
     * onResume checks. pictureUrl, frontStandardDocName and postStandardDocName must also be
     * non-null, because isEmpty is called on them directly.
     */
    private void showFeedback()
    {
        themeText.setText(FeedbackData.current.theme);
        if (FeedbackData.current.pictureUrl.isEmpty())
        {
            themeImage.setVisibility(View.GONE);
        }
        else
        {
            String imgName = ImageLoader.buildDefaultUrl(FeedbackData.current.pictureUrl);
            imageLoader.displayImage(themeImage, imgName, 0);
            themeImage.setVisibility(View.VISIBLE);
        }
        contentText.setText(FeedbackData.current.content);
        dateText.setText(FeedbackData.current.dateTime);
        // A responderId of 0 means there is no reply yet, so the reply, the level choice and the
        // downloads are all skipped.
        if (0 == FeedbackData.current.responderId)
        {
            replyPanel.setVisibility(View.GONE);
        }
        else
        {
            replyPanel.setVisibility(View.VISIBLE);
            replyContent.setText(FeedbackData.current.responseContent);
            replyDate.setText(FeedbackData.current.responseDate);
            // selectedLevel starts from the saved level, so submitting without a tap resends the
            // same value; restoreSelectedLevel then highlights the matching panel.
            selectedLevel = FeedbackData.current.responseSatisfaction;
            restoreSelectedLevel();

            // Each document is stored under the files path in "/temp/". For a name "a.xml",
            // localPath ends in "/temp/a.xml" and lastUrl ends in helpPath plus "a.xml?t=" and the
            // current milliseconds, so each resume requests a different URL.
            if (!FeedbackData.current.frontStandardDocName.isEmpty())
            {
                localPath = UiUtil.getFilesPath() + "/temp/" + FeedbackData.current.frontStandardDocName;
                lastUrl = "http://www.app-server.example:80" + helpPath + FeedbackData.current.frontStandardDocName + "?t=" + System.currentTimeMillis();
                // 65534 tags reply-content downloads; onDownloaded handles only that id.
                RequestManager.getInstance().enqueueDownload(this.activity, lastUrl, MPCodeDef.MSG_T_RESULT_HELP_DOC, localPath);
            }

            // Both downloads carry the same tag, so onDownloaded tells their results apart only by
            // file name.
            if (!FeedbackData.current.postStandardDocName.isEmpty())
            {
                localPath = UiUtil.getFilesPath() + "/temp/" + FeedbackData.current.postStandardDocName;
                lastUrl = "http://www.app-server.example:80" + helpPath + FeedbackData.current.postStandardDocName + "?t=" + System.currentTimeMillis();
                RequestManager.getInstance().enqueueDownload(this.activity, lastUrl, MPCodeDef.MSG_T_RESULT_HELP_DOC, localPath);
            }
        }
    }

    /**
     * Sends the current entry id as a string and selectedLevel as type, in JSON through enqueueGet
     * to "index.html" with the request's own message type. The button is blocked at once and stays
     * so until onMessage re-enables it on a reply. A level of 0, after the saved choice was
     * cleared, is sent as is.
     */
    private void submitSatisfaction()
    {
        MPRequestSubmitFeedbackSatisfaction request = new MPRequestSubmitFeedbackSatisfaction();
        request.id = "" + FeedbackData.current.id;
        request.type = selectedLevel;
        String msgJson = JsonHelper.toJson(request);

        RequestManager.getInstance().enqueueGet(this.activity, "index.html", request.getMsgType(), msgJson);

        setSubmitEnabled(false);
    }

    /**
     * Maps a saved level of 1 to 3 onto its panel and 0 onto null, which makes highlightLevel
     * clear every highlight. Any other saved value returns before highlighting, so the panels stay
     * as they were. selectedLevel, already set by showFeedback, keeps that value; for example, a
     * saved 5 highlights nothing, and a submit without a tap sends 5.
     */
    private void restoreSelectedLevel()
    {
        LinearLayout selectPanel = null;

        if (0 == FeedbackData.current.responseSatisfaction)
        {
            selectPanel = null;
        }
        else if (1 == FeedbackData.current.responseSatisfaction)
        {
            selectPanel = sdLevel1Panel;
        }
        else if (2 == FeedbackData.current.responseSatisfaction)
        {
            selectPanel = sdLevel2Panel;
        }
        else if (3 == FeedbackData.current.responseSatisfaction)
        {
            selectPanel = sdLevel3Panel;
        }
        else
        {
            return;
        }

        this.highlightLevel(selectPanel);
    }

    /**
     * Reads only the message type from the base response; the handler for that type parses the
     * full JSON again. Types other than 1 and 105 are ignored.
     */
    @Override
    public void onMessage(int reqId, String url, String msgJson)
    {
        MPResponseBase response = JsonHelper.fromJson(msgJson, MPResponseBase.class);
        // Re-enabled for every incoming message before dispatch; a successful satisfaction reply
        // turns it off again in handleSatisfactionResponse.
        setSubmitEnabled(true);

        switch (response.getMsgType())
        {
            case 1:
                handleSubmitResult(msgJson);
                break;
            case 105:
                handleSatisfactionResponse(msgJson);
                break;
        }
    }

    @Override
    public void onDownloaded(int tag, String url, String path)
    {
        // The base class sees every download before the tag filter below.
        super.onDownloaded(tag, url, path);

        ///< 只处理回复内容文件的下载
        if (MPCodeDef.MSG_T_RESULT_HELP_DOC != tag)
            return;

        // Both reply files use id 65534, so the target panel is chosen by file name. A file whose
        // name matches frontStandardDocName goes to the front panel; any other goes to the
        // post panel.
        ItemList itemList = new ItemList();
        ContentParser contentParser = new ContentParser(itemList);
        // When parsing fails, neither panel is touched and any earlier rows stay.
        if (!XmlParser.parse(path, contentParser))
        {
            return;
        }

        LinearLayout panel = postStandardPanel;
        if (SystemUtils.getFileName(path).equals(FeedbackData.current.frontStandardDocName))
        {
            panel = frontStandardPanel;
        }
        // A document shown again on resume replaces its rows rather than adding them twice.
        panel.removeAllViews();
        fillReplyContent(panel, itemList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback_detailed);

        navigationBar = findViewById(R.id._feedback_detailed_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("我的反馈");
        // Right item 0 is the submit action, wired to submitSatisfaction in the callback below.
        navigationBar.setRightText(0, "提交");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback()
        {
            @Override
            public void onBackClick()
            {

            }

            @Override
            public void onRightClick(int index, String tag)
            {
                submitSatisfaction();
            }
        });
        // Starts with the same color that setSubmitEnabled(false) uses.
        navigationBar.setRightTextColor(0, Color.parseColor("#f78377"));

        themeText = findViewById(R.id._feedback_detailed_theme);
        themeImage = findViewById(R.id._feedback_detailed_img);
        contentText = findViewById(R.id._feedback_detailed_content);
        dateText = findViewById(R.id._feedback_detailed_date);
        replyPanel = findViewById(R.id._feedback_detailed_reply_panel);
        frontStandardPanel = findViewById(R.id._feedback_detailed_reply_front_standard);
        replyContent = findViewById(R.id._feedback_detailed_reply_content);
        postStandardPanel = findViewById(R.id._feedback_detailed_reply_post_standard);
        replyDate = findViewById(R.id._feedback_detailed_reply_date);
        sdLevel1Panel = findViewById(R.id._feedback_detailed_reply_sd_level_1);
        sdLevel2Panel = findViewById(R.id._feedback_detailed_reply_sd_level_2);
        sdLevel3Panel = findViewById(R.id._feedback_detailed_reply_sd_level_3);

        // Each level panel behaves the same way. Tapping the level saved in the current entry
        // passes null, which clears the highlight and sets selectedLevel to 0; any other tap
        // selects that level, and submit becomes enabled either way. The check is against the
        // saved level, not the on-screen one. For example, with a saved level 2, tapping panel 2
        // selects nothing, while tapping panel 1 twice keeps level 1.
        sdLevel1Panel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LinearLayout selectPanel = sdLevel1Panel;
                if (1 == FeedbackData.current.responseSatisfaction)
                {
                    selectPanel = null;
                }
                highlightLevel(selectPanel);
                setSubmitEnabled(true);
            }

        });
        sdLevel2Panel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LinearLayout selectPanel = sdLevel2Panel;
                if (2 == FeedbackData.current.responseSatisfaction)
                {
                    selectPanel = null;
                }
                highlightLevel(selectPanel);
                setSubmitEnabled(true);
            }
        });
        sdLevel3Panel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LinearLayout selectPanel = sdLevel3Panel;
                if (3 == FeedbackData.current.responseSatisfaction)
                {
                    selectPanel = null;
                }
                highlightLevel(selectPanel);
                setSubmitEnabled(true);
            }
        });

        // Built here because showFeedback, which runs from onResume after onCreate, uses it.
        imageLoader = new GlideImageLoader(activity);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // With no entry to show, the screen closes instead of reading a null entry.
        if (null == FeedbackData.current)
        {
            this.finish();
            return;
        }
        // Runs on every resume, so the views are refilled and the reply documents downloaded again
        // each time the screen returns.
        showFeedback();
    }

    /**
     * 解析回复内容文件：每个 node 含 img 与 content。
     */
    public class ContentParser extends DefaultHandler
    {
        /**
         * text collects character data since the latest start tag; item is the entry being built
         * between node start and end tags; itemList receives each finished item.
         */
        private String         text;
        private ItemList.Item  item     = null;
        private ItemList       itemList = null;

        public ContentParser(ItemList itemList)
        {
            this.itemList = itemList;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            super.characters(ch, start, length);
            // Joins every characters chunk since the element's start, so the img or content end
            // tag stores the whole text.
            text += new String(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException
        {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            super.endElement(uri, localName, qName);
            // For example, a node holding an img of "a.png" and a content of "Hi" yields one item
            // with itemImage "a.png" and itemContent "Hi", added when the node closes. Elements
            // other than node, img and content are ignored.
            if ("node".equals(localName))
            {
                itemList.items.add(item);
            }
            else if ("img".equals(localName))
            {
                item.itemImage = text;
            }
            else if ("content".equals(localName))
            {
                item.itemContent = text;
            }
        }

        @Override
        public void startDocument() throws SAXException
        {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            super.startElement(uri, localName, qName, attributes);
            // Resetting on every start tag drops whitespace between elements, so img and content
            // keep only their own text.
            text = "";
            if ("node".equals(localName))
            {
                // A fresh item for each node; the img and content end tags that follow fill it
                // until the node ends.
                item = itemList.new Item();
            }
        }
    }
}
