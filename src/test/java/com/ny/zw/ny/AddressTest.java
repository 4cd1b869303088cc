/*
 * Tests the two-level place chooser. AddressActivity lists the provinces and, for a tapped one,
 * starts AddressLevel2Activity with its name. A tapped city finishes that screen with a result,
 * which the test passes back through receiveResult, and AddressActivity then finishes with result
 * code 3 and the address. A reported location that names a known province and city leads to the
 * same code-3 result when tapped, while an unknown province, a cancelled city choice or the
 * not-set button ends without an address.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Choosing a place: a province from address_l1, then one of its cities from address_l2. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void aProvinceThenACityIsReturnedToTheCaller() {
        StandIn.device();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        LinearLayout provinces = address.findViewById(R.id._address_datas);
        // address_l1 gives 34 province rows.
        assertEquals(34, provinces.getChildCount());
        TextView zhejiang = null;
        // The loop keeps the last row named 浙江; if none matched, the click below would fail on
        // null.
        for (int i = 0; i < provinces.getChildCount(); i++) {
            TextView name = provinces.getChildAt(i).findViewById(R.id._uc_address_name);
            zhejiang = "浙江".equals(name.getText().toString()) ? name : zhejiang;
        }
        zhejiang.performClick();
        Intent level2 = shadowOf(address).getNextStartedActivity();
        assertEquals("浙江", level2.getStringExtra(UiUtil.nameKey));

        // Built through a controller so the screen can be paused and resumed; afterwards its two
        // rows still show each city once, not twice.
        ActivityController<AddressLevel2Activity> screen = Robolectric.buildActivity(AddressLevel2Activity.class, level2).setup();
        AddressLevel2Activity cities = screen.get();
        LinearLayout rows = cities.findViewById(R.id._address_level2_datas);
        // Left and come back to, it shows each city once.
        screen.pause().resume();
        assertEquals(2, rows.getChildCount());
        assertEquals("杭州市", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();
        assertTrue(cities.isFinishing());
        Intent chosen = shadowOf(cities).getResultIntent();
        // The returned address joins the province and the city with a middle dot, as in 浙江·杭州市 for
        // row 0.
        assertEquals("浙江·" + ((TextView) rows.getChildAt(1)).getText(), chosen.getStringExtra(UiUtil.addressKey));

        // Handing the city result back as the result of the level-2 intent makes the province
        // screen finish with code 3 and the same address.
        shadowOf(address).receiveResult(level2, shadowOf(cities).getResultCode(), chosen);
        assertTrue(address.isFinishing());
        assertEquals(3, shadowOf(address).getResultCode());
        assertEquals(chosen.getStringExtra(UiUtil.addressKey), shadowOf(address).getResultIntent().getStringExtra(UiUtil.addressKey));
    }

    @Test
    public void anUnknownProvinceOrBackingOutReturnsNothing() {
        StandIn.device();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // The province named here is missing from the data, so the city screen shows the
        // read-error toast and finishes at once.
        Intent level2 = new Intent(address, AddressLevel2Activity.class).putExtra(UiUtil.nameKey, "火星");
        AddressLevel2Activity cities = Robolectric.buildActivity(AddressLevel2Activity.class, level2).setup().get();
        assertEquals("读取省市数据发生错误", ShadowToast.getTextOfLatestToast());
        assertTrue(cities.isFinishing());

        ((LinearLayout) address.findViewById(R.id._address_datas)).getChildAt(0).performClick();
        // A cancel (code 0, no data) leaves the province screen open; only the not-set button ends
        // it, with result code 0.
        shadowOf(address).receiveResult(shadowOf(address).getNextStartedActivity(), 0, null);
        assertTrue(!address.isFinishing());
        address.findViewById(R.id._address_bt_not_set).performClick();
        assertTrue(address.isFinishing());
        assertEquals(0, shadowOf(address).getResultCode());
    }

    /**
     * The location SDK answers nothing here (no location service): the current place stays blank
     * and a tap on it returns nothing. A location it reports is matched to a province and city
     * and a tap returns it; a failed one shows so.
     */
    @Test
    public void theLocatedPlaceIsOfferedWhenItMatches() {
        StandIn.device();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        TextView current = address.findViewById(R.id._address_current);
        // Two seconds of idling gives the location request its chance; with no answer the text
        // stays empty and a tap does nothing.
        StandIn.idleFor(2000);
        assertEquals("", current.getText().toString());
        current.performClick();
        assertTrue(!address.isFinishing());

        // Reports are passed straight to onLocationChanged; one with an error code shows the
        // failure text.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        address.onLocationChanged(failed);
        assertEquals("无法获取当前位置信息", current.getText().toString());
        AMapLocation located = new AMapLocation("");
        // The province is reported as 浙江省 but is shown and returned as 浙江, the name used in the
        // province list.
        located.setProvince("浙江省");
        located.setCity("杭州市");
        address.onLocationChanged(located);
        assertEquals("浙江·杭州市", current.getText().toString());
        current.performClick();
        assertEquals(3, shadowOf(address).getResultCode());
        assertEquals("浙江·杭州市", shadowOf(address).getResultIntent().getStringExtra(UiUtil.addressKey));
    }
}
