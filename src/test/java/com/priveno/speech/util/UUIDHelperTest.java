/*
 * Robolectric test that UUIDHelper.getUniqueID returns a well-formed UUID string that stays the
 * same for unchanged phone state. The ID changes when the IMEI or the Android ID changes, also
 * once a SIM serial is set. The test grants READ_PHONE_STATE, sets each value through
 * Robolectric's telephony shadow and secure settings, and reads the ID again after each change.
 */
package com.priveno.speech.util;

import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.UUID;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UUIDHelperTest {
    /** Job 30: one device gives one UUID; another IMEI or Android ID gives another, whatever the SIM serial. */
    @Test
    public void idFollowsTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = UUIDHelper.getUniqueID(app);
        // Parsing and printing through UUID.fromString gives back the same string only if the ID
        // is already in canonical form.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, UUIDHelper.getUniqueID(app));
        phone.setDeviceId("356938035643817");
        String other = UUIDHelper.getUniqueID(app);
        assertNotEquals(id, other);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1234567890abcdef");
        assertNotEquals(other, UUIDHelper.getUniqueID(app));
        phone.setSimSerialNumber("8982300123456789012"); // a negative hash
        // Reads the ID with the SIM serial set, so the next check shows that an IMEI change still
        // alters the result under that serial.
        other = UUIDHelper.getUniqueID(app);
        phone.setDeviceId("356938035643809");
        assertNotEquals(other, UUIDHelper.getUniqueID(app));
    }
}
