/*
 * Lists business ads that are read from an XML file on the server. onCreate takes a title and a
 * server path from the launching intent and sets up the list once. onResume starts a download
 * whenever the ads list is empty. onDownloaded parses the file with AdXmlHandler, which appends to
 * the same list the adapter displays, then refreshes the adapter and hides the loading footer. If
 * parsing fails, a toast is shown and the screen is left through a simulated back press.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.KeyValue;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.RequestManager;
import com.app.network.system.XmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class BusinessAdActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private XRecyclerView adList = null;
    private LinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footText = null;
    private BusinessAdAdapter adapter = null;
    private ArrayList<KeyValue> ads = null;
    private String title = null;
    private String adPath = null;

    private void initList() {
        if (adList != null)
            return;
        adapter = new BusinessAdAdapter(this);
        // The adapter's display area is the screen height in dp minus UiUtil.sizeLarge.
        int height = UiUtil.getScreenHeightDp() - UiUtil.sizeLarge;
        adapter.setShowAreaHeight(height);
        adList = findViewById(R.id._business_ad_list_);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adList.setLayoutManager(layoutManager);

        ads = new ArrayList<KeyValue>();
        // The adapter holds this same list instance, so ads added by the parser appear after
        // notifyDataSetChanged without a new list being handed over.
        adapter.setItems(ads);
        adList.setAdapter(adapter);
        footView = LayoutInflater.from(this)
                .inflate(R.layout._recyclerview_foot, adList, false);
        adList.setFootView(footView);
        footText = footView.findViewById(R.id._foot_txt);
    }

    /**
     * Fills ads from the downloaded XML. Each <node> starts a new KeyValue, which is appended when
     * the node closes. Text of <media> becomes its mediaPath and text of <txt> becomes its caption, so
     * both tags are expected inside a node.
     */
    private class AdXmlHandler extends DefaultHandler {

        private KeyValue currentAd = null;
        private String text;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // A value may come in several chunks (an entity splits it): all are joined since the
            // element's start.
            text += new String(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            super.endElement(namespaceURI, localName, qName);
            // An ad is appended only when its node closes, after its txt and media children have
            // filled it in.
            if ("node".equals(localName)) {
                ads.add(currentAd);
            } else if ("txt".equals(localName)) {
                currentAd.caption = text;
            } else if ("media".equals(localName)) {
                currentAd.mediaPath = text;
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(namespaceURI, localName, qName, attributes);
            // Resetting here means text holds only what has arrived since the latest element
            // start, which for a leaf element such as txt is its own text.
            text = "";
            if ("node".equals(localName)) {
                currentAd = new KeyValue();
            }
        }
    }

    private void downloadAds() {
        // Every download of this screen targets this one path under the app's files directory.
        String path = UiUtil.getFilesPath() + "/temp/BusinessAd.xml";
        String url = "http://www.server.example:80" + adPath;
        RequestManager.getInstance().enqueueDownload(this.activity, url, MPCodeDef.MSG_T_RESULT_BUSINESSADCONFIG_DOC, path);
    }

    @Override
    public void onDownloaded(int tag, String url, String path) {
        if (!XmlParser.parse(path, new AdXmlHandler())) {
            Toast.makeText(getApplicationContext(), "解析数据失败", Toast.LENGTH_SHORT).show();
            // On a parse failure the screen is closed rather than left showing an empty list.
            this.simulateBackPress();
            return;
        }
        adapter.notifyDataSetChanged();
        // The footer carried the loading text, so it is hidden once the items are shown.
        footView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_ad);
        title = getIntent().getStringExtra(UiUtil.nameKey);
        adPath = getIntent().getStringExtra(UiUtil.urlKey);
        navigationBar = findViewById(R.id._business_ad_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle(title);
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check makes this cleanup run only when initList has built the list; the
        // references are then dropped.
        if (adList != null) {
            adList = null;
            adapter = null;
            ads = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty list starts a download on every resume, including the first one after onCreate.
        // Once ads have been parsed, coming back to the screen does not load them again.
        if (ads.isEmpty()) {
            this.footText.setText("正在载入数据...");
            downloadAds();
        }
    }
}
