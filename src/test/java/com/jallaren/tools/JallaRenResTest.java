/*
 * Checks name-based resource lookup: a known string name gives the same text as its R constant, an
 * unknown string name gives null, layout and style names resolve to non-zero ids, and an unknown
 * id name gives 0.
 */
package com.jallaren.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.cocos2dx.javascript.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JallaRenResTest {

    @Test
    public void findsResourcesByNameAndGivesNullForAnUnknownString() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.jallaren_error_net), JallaRenRes.getString(context, "jallaren_error_net"));
        assertNull(JallaRenRes.getString(context, "jallaren_no_such_string"));
        assertNotEquals(0, JallaRenRes.getLayoutId(context, "jallaren_loading_dialog"));
        assertNotEquals(0, JallaRenRes.getStyleId(context, "JallaRen_Float_Dialog"));
        // Ids report a miss as 0 rather than null, unlike strings.
        assertEquals(0, JallaRenRes.getId(context, "jallaren_no_such_id"));
    }
}
