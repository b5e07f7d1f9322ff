/*
 * Checks CommonSdk's recharge gate by age. rechargeConfirm takes an amount in cents, where 5000
 * passes and 5001 breaks the 50-yuan tip, and returns whether the payment may go ahead. Without
 * real-name auth it shows a toast; when a single or monthly limit is broken it shows a limit
 * dialog. rechargeSuccess adds to a monthly total stored in SpUtils as "yyyyMM_amount", and a
 * total from another month is ignored.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mellador.common.utils.AppContext;
import com.mellador.common.utils.SpUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeLimitTest {

    @Before
    public void setUp() throws Exception {
        // The limit dialog is kept in a static field for the process; each test is a new process here.
        Field dialog = CommonSdk.class.getDeclaredField("alertDialog");
        dialog.setAccessible(true);
        // The target is null because the field is static. Setting it to null makes the next
        // refusal build a new dialog.
        dialog.set(null, null);
        // The limit dialog is built for the current activity, so each test starts with a resumed
        // one.
        AppContext.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private String limitTips() {
        // Posted work that shows or updates the dialog runs first, so the text read is the current
        // one.
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void refusedWithoutRealNameAuth() {
        // With no stored identity, the age is -1 and recharge is refused with the auth toast.
        assertEquals(-1, CommonSdk.getUserAge());
        assertFalse(CommonSdk.rechargeConfirm(100));
        assertEquals("请先完成用户实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ageComesFromTheBirthYearOfTheIdNumber() {
        SdkTestSupport.identify(12);
        assertEquals(12, CommonSdk.getUserAge());
        // Any other stored value gives 0, not -1, so 0 and -1 tell an unreadable identity from no
        // identity.
        SpUtils.putString("USER_IDENTIFIED", "bm90IGFuIGlk");
        assertEquals(0, CommonSdk.getUserAge());
    }

    @Test
    public void underEightNeverRecharges() {
        // Under 8, even 1 cent is refused.
        SdkTestSupport.identify(7);
        assertFalse(CommonSdk.rechargeConfirm(1));
        assertEquals("您未满8周岁，无法充值！", limitTips());
    }

    @Test
    public void eightToFifteenHasSingleAndMonthlyLimits() {
        // At 8: 5001 breaks the 50-yuan single limit and 5000 passes. Four successes of 5000 make
        // 20000, the 200-yuan monthly cap, so even 1 more cent is refused.
        SdkTestSupport.identify(8);
        assertFalse(CommonSdk.rechargeConfirm(5001));
        assertTrue(limitTips().contains("单次充值金额不得超过50元"));
        assertTrue(CommonSdk.rechargeConfirm(5000));
        for (int i = 0; i < 4; i++) {
            CommonSdk.rechargeSuccess(5000);
        }
        assertFalse(CommonSdk.rechargeConfirm(1));
        assertTrue(limitTips().contains("每月充值金额累计不得超过200元"));
    }

    @Test
    public void sixteenAndSeventeenHaveHigherLimitsAndOldMonthsDoNotCount() {
        SdkTestSupport.identify(17);
        // At 17, the single limit is 100 yuan, so 10001 is refused.
        assertFalse(CommonSdk.rechargeConfirm(10001));
        assertTrue(limitTips().contains("单次充值金额不得超过100元"));
        // Month 190001 is not the current month, so its 40000 is ignored and 10000 passes. With
        // 35000 stored for this month, 35000 + 10000 = 45000 breaks the 40000 cap.
        SpUtils.putString("WONDER_SDK_RECHARGE_MONTHLY", "190001_40000");
        assertTrue(CommonSdk.rechargeConfirm(10000));
        SpUtils.putString("WONDER_SDK_RECHARGE_MONTHLY", new java.text.SimpleDateFormat("yyyyMM")
                .format(System.currentTimeMillis()) + "_35000");
        assertFalse(CommonSdk.rechargeConfirm(10000));
        assertTrue(limitTips().contains("每月充值金额累计不得超过400元"));
    }

    @Test
    public void aLaterActivityGetsALimitDialogOfItsOwn() {
        SdkTestSupport.identify(7);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AppContext.setCurrentActivity(first.get());
        // The first activity's dialog is closed and the activity destroyed. The next refusal must
        // build a dialog owned by the new current activity.
        assertFalse(CommonSdk.rechargeConfirm(1));
        limitTips();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setCurrentActivity(next);
        assertFalse(CommonSdk.rechargeConfirm(1));
        assertEquals("您未满8周岁，无法充值！", limitTips());
        assertSame(next, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void adultsAreNotLimited() {
        SdkTestSupport.identify(18);
        // At 18, no single or monthly limit applies.
        assertTrue(CommonSdk.rechargeConfirm(1000000));
    }
}
