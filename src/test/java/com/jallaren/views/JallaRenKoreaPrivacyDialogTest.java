/*
 * Drives the Korea privacy consent dialog from start to finish. It checks the default push status,
 * ticks boxes 1 to 3, and presses agree. It then reads back the consent flags and push status that
 * JallaRenInitController keeps for the activity. A second dialog built on the same activity must
 * show the saved ticks, which shows the choices outlive the first dialog instance.
 */
package com.jallaren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.jallaren.JallaRenTestRig;
import com.jallaren.controller.JallaRenInitController;
import com.jallaren.tools.JallaRenRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JallaRenKoreaPrivacyDialogTest {

    /**
     * Checkbox ids are the name jallaren_korea_privacy_checkbox_ followed by an index, resolved at
     * run time.
     */
    private CheckBox box(JallaRenKoreaPrivacyDialog dialog, Activity activity, int i) {
        return dialog.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_" + i));
    }

    @Test
    public void agreeingStoresTheConsentFlagsAndPushStatusAndRestoresThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JallaRenInitController ctrl = JallaRenInitController.instance();
        // Before any consent is given, the controller reports push status 3.
        assertEquals(3, ctrl.getPushStatus(activity));

        final List<String> finished = new ArrayList<>();
        JallaRenKoreaPrivacyDialog dialog = new JallaRenKoreaPrivacyDialog(activity, finished::add);
        dialog.show();
        box(dialog, activity, 1).setChecked(true);
        box(dialog, activity, 2).setChecked(true);
        box(dialog, activity, 3).setChecked(true);
        JallaRenTestRig.click(dialog.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_agree")));

        // Agreeing calls the finish callback exactly once.
        assertEquals(1, finished.size());
        assertEquals(1, ctrl.getPushStatus(activity)); // 只同意日间推送
        assertTrue(ctrl.getPushFlag(activity, "yhxy_agree"));
        assertTrue(ctrl.getPushFlag(activity, "day_push_agree"));
        assertFalse(ctrl.getPushFlag(activity, "night_push_agree"));

        // 再次打开时按保存的选择勾选
        JallaRenKoreaPrivacyDialog again = new JallaRenKoreaPrivacyDialog(activity, finished::add);
        again.show();
        // Boxes 2 and 3 come back ticked as they were left, and box 4, never ticked, stays clear.
        assertTrue(box(again, activity, 2).isChecked());
        assertTrue(box(again, activity, 3).isChecked());
        assertFalse(box(again, activity, 4).isChecked());
    }
}
