package org.dranetix.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IdentifierChangeObserverTest {

    @Test
    public void changeTellsTheClientWhichIdentifier() {
        final StringBuilder told = new StringBuilder();
        new IdentifierChangeObserver(new IdentifierIdClient() {
            @Override
            public void notifyChanged(int idType, String key) {
                told.append(idType).append(':').append(key);
            }
        }, 2, "OAID").onChange(false);
        assertEquals("2:OAID", told.toString());
    }

    @Test
    public void nullClientIsLogged() {
        new IdentifierChangeObserver(null, 1, "VAID").onChange(true);
        assertTrue(ShadowLog.getLogsForTag("VMS_IDLG_SDK_Observer").get(0).msg.contains("null"));
    }
}
