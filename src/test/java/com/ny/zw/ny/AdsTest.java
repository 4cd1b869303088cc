/*
 * Checks two ad paths against data held by the StandInServer. Business ads are added to the server
 * state with fresh ids, listed a page at a time for one place, and opened into an ad page whose
 * items load their images. The banner test logs in and lets MessageActivity fetch the ad server's
 * ads into its pager and save them to a file. A click is counted on the server and opens an ad
 * screen, whose button starts a browser and is counted again.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

/** A place's business ads and an ad's page; the ad server's banner and an ad's screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void aPlacesBusinessAdsComeAPageAtATimeAndOpenTheAdsPage() {
        StandIn.device();
        StandInServer.State state = StandIn.server().state;
        long placeId;
        // The seeding holds the state's lock, as does every other change to the shared state in
        // these tests.
        synchronized (state) {
            // The place id and the ad ids come from the same counter, so none clashes with an
            // existing row.
            placeId = state.nextId++;
            for (int i = 1; i <= 7; i++) {
                StandInServer.BusinessAd ad = new StandInServer.BusinessAd();
                ad.id = state.nextId++;
                ad.place_id = placeId;
                ad.name = "ad " + i;
                // Six of the seven ads get attribute 6 (2 | 4), while ad 4 gets 1. The list, asked
                // for attribute 2, holds five after the first page and six after more, so ad 4 is
                // left out.
                ad.attribute = i == 4 ? 1 : 2 | 4;
                ad.media_link = "/web/business/1.png";
                ad.url = "/web/business/2.xml";
                state.businessAds.add(ad);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceBusinessAdListActivity.class)
                .putExtra(UiUtil.placeIdKey, placeId).putExtra(UiUtil.attributeKey, 2).putExtra(UiUtil.showOkAction, 0);
        PlaceBusinessAdListActivity list = Robolectric.buildActivity(PlaceBusinessAdListActivity.class, intent).setup().get();
        RecyclerView ads = list.findViewById(R.id._place_business_ad_list_);
        StandIn.idleUntil(() -> PlaceTest.count(ads) == 5);
        PlaceTest.loadMore(ads);
        StandIn.idleUntil(() -> PlaceTest.count(ads) == 6);
        // A second load past the sixth ad makes the footer show its last-page text.
        PlaceTest.loadMore(ads);
                StandIn.idleUntil(() -> "不要再拖了,到底了".equals(StandIn.text(PlaceTest.at(ads, -1, R.id._foot_txt), R.id._foot_txt)));
        ImageView image = (ImageView) PlaceTest.at(ads, 0, R.id._uc_place_business_ad_item_img);
        // A drawable on the first ad's image shows it was fetched from media_link.
        StandIn.idleUntil(() -> image.getDrawable() != null);

        image.performClick();
        // Clicking an ad's image starts its page, titled with the ad's name.
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals("ad 1", page.getStringExtra(UiUtil.nameKey));
        BusinessAdActivity ad = Robolectric.buildActivity(BusinessAdActivity.class, page).setup().get();
        RecyclerView items = ad.findViewById(R.id._business_ad_list_);
        // The page shows two items from the ad's url document: an image at 0 and the text at 1,
        // with & kept as written.
        StandIn.idleUntil(() -> PlaceTest.count(items) == 2);
        assertEquals("西湖游船 & 欢迎光临", StandIn.text(PlaceTest.at(items, 1, R.id._uc_business_ad_item_txt), R.id._uc_business_ad_item_txt));
        ImageView picture = (ImageView) PlaceTest.at(items, 0, R.id._uc_business_ad_item_img);
        StandIn.idleUntil(() -> picture.getDrawable() != null);
    }

    @Test
    public void theBannerShowsTheAdServersAdsKeepsThemAndAClickIsCountedAndOpensTheAd() {
        StandIn.login("13808000011");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ViewPager pager = messages.findViewById(R.id._message_advertisements);
        // The ad server gives two banner ads, and the data for position 0 is saved under the app's
        // files path.
        StandIn.idleUntil(() -> pager.getAdapter().getCount() == 2);
        assertTrue(new File(UiUtil.getFilesPath() + "/data/pos_0.data").isFile());
        StandIn.idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        StandIn.clearStarted();
        pager.getChildAt(0).performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals("广告 0-1 & 湖景", intent.getStringExtra(UiUtil.titleKey));
        // The banner click is counted once on the server, for ad id 1.
        StandIn.idleUntil(() -> StandIn.server().state.adClicks.getOrDefault(1L, 0) == 1);

        AdvertisementsActivity ad = Robolectric.buildActivity(AdvertisementsActivity.class, intent).setup().get();
        ImageView image = ad.findViewById(R.id._assistant_img);
        StandIn.idleUntil(() -> image.getDrawable() != null);
        ad.findViewById(R.id._assistant_bt_goto_intenet_brow).performClick();
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser link carries from=banner&pos=0, and this click raises the count to 2.
        assertEquals("http://www.adserver.example/web/advertisement/0-1.png?from=banner&pos=0", browser.getDataString());
        StandIn.idleUntil(() -> StandIn.server().state.adClicks.getOrDefault(1L, 0) == 2);

        // A new MessageActivity shows both ads without any idling, from what was saved before.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id._message_advertisements)).getAdapter().getCount());
    }
}
