/*
 * Tests of SiteDetailsActivity fed through either of its statics: siteSummary holds a Payment the
 * way the site grids' popup hands it on, and siteDetail holds a SiteData the way the works list
 * hands it on. Sites and comments come from PlaceTest's helpers. After each test, PlaceTest's
 * removeAddedSites removes the added sites so later tests do not see them.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.SiteData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A site's details with its image and comments, opened as the site grids and the works list open it. */
@RunWith(RobolectricTestRunner.class)
public class SiteDetailsTest {

    @After
    public void removeAddedSites() {
        // A fresh PlaceTest instance is used only to reach its cleanup method.
        new PlaceTest().removeAddedSites();
    }

    @Test
    public void aSitesDetailsShowWithItsImageFromTheFileServer() {
        StandIn.device();
        StandInServer.Site site = PlaceTest.newSite();
        // Four comments are set on the server's site, which the screen shows as 4评论.
        site.comment_count = 4;
        Payment summary = new Payment();   // as SiteBriefDelPopup's "see" button hands it on
        summary.paymentSiteId = site.id;
        summary.paymentPlaceId = site.place_id;
        summary.paymentMediaLink = site.media_link;
        summary.paymentPlaceName = site.name;
        SiteDetailsActivity.siteSummary = summary;
        // turned, the screen comes back with the same site
        SiteDetailsActivity details = Robolectric.buildActivity(SiteDetailsActivity.class).setup().recreate().get();
        assertFalse(details.isFinishing());

        StandIn.idleUntil(() -> "4评论".equals(StandIn.text(details.findViewById(R.id.site_details_composition),
                R.id._uc_site_release_item_comment_count)));
        assertEquals(site.txt, StandIn.text(details.findViewById(R.id.site_details_composition), R.id._uc_site_info_site_txt));
        // The praise count of 3 is not set here; it comes from the site that newSite builds.
        assertEquals("3点赞", StandIn.text(details.findViewById(R.id.site_details_composition), R.id._uc_site_release_item_praise_count));
        ImageView image = details.findViewById(R.id._uc_site_info_img);
        // The image arrives asynchronously, so the test waits until a drawable is set.
        StandIn.idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void itsCommentsComeAPageAtATime() {
        StandIn.device();
        StandInServer.Site site = PlaceTest.newSite();
        // Six comments are added, one more than the first page shows.
        for (int i = 1; i <= 6; i++) {
            PlaceTest.comment(site, 0, "c" + i);
        }
        SiteData data = new SiteData();   // as the works list hands it on
        data.siteId = site.id;
        data.placeId = site.place_id;
        data.mediaLink = site.media_link;
        SiteDetailsActivity.siteDetail = data;
        SiteDetailsActivity details = Robolectric.buildActivity(SiteDetailsActivity.class).setup().get();
        RecyclerView list = details.findViewById(R.id.site_details_comment_list);
        // The first page shows 5 comments; one load brings the sixth, c6 at index 5, and a further
        // load finds none and shows the footer's end text.
        StandIn.idleUntil(() -> PlaceTest.count(list) == 5);
        PlaceTest.loadMore(list);
        StandIn.idleUntil(() -> PlaceTest.count(list) == 6);
        assertEquals("c6", StandIn.text(PlaceTest.comment(list, 5), R.id._uc_comment_data_content));
        PlaceTest.loadMore(list);
        StandIn.idleUntil(() -> "不要再拖了,到底了".equals(StandIn.text(PlaceTest.at(list, -1, R.id._foot_txt), R.id._foot_txt)));
    }
}
