/*
 * Opens the map screen with a place's id, name and coordinates as extras. It checks the title and
 * that the location service is started and bound once, then feeds the screen a location directly
 * and checks the toast made from it.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map of a place, opened as the place page's right menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void theMapShowsThePlaceAndAsksTheLocationSdkForTheUsersPosition() {
        StandIn.device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(UiUtil.placeIdKey, 101L).putExtra(UiUtil.placeNameKey, "西湖")
                .putExtra(UiUtil.longitudeKey, 120.14).putExtra(UiUtil.latitudeKey, 30.25);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        assertEquals("西湖", StandIn.text(map.getWindow().getDecorView(), R.id._uc_navigation_bar_center));
        // Robolectric's application shadow records started services and bound connections, so the
        // SDK's service never has to run.
        Intent location = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(APSService.class.getName(), location.getComponent().getClassName());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        // The position the location SDK reports shows as one address.
        AMapLocation located = new AMapLocation("");
        located.setCountry("中国");
        located.setProvince("浙江省");
        located.setCity("杭州市");
        located.setDistrict("西湖区");
        located.setStreet("云栖路");
        located.setNumber("9号");
        map.onLocationChanged(located);
        // The parts are joined with no separators, from country down to number.
        assertEquals("中国浙江省杭州市西湖区云栖路9号", ShadowToast.getTextOfLatestToast());
    }
}
