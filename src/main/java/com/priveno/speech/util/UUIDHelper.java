/*
 * Builds a UUID string from hashes of the device's ANDROID_ID, its telephony device id and its SIM
 * serial number.
 */
package com.priveno.speech.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class UUIDHelper {
    @SuppressLint("MissingPermission")
    public static String getUniqueID(Context context) {
        String m_APP_szImei = "";
        String m_APP_szSimSerial = "";
        String android_id = "";

        TelephonyManager m_telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Adding to "" turns a null result into the text "null", so hashCode never sees null.
        m_APP_szImei = m_APP_szImei + m_telephonyManager.getDeviceId();
        m_APP_szSimSerial = m_APP_szSimSerial + m_telephonyManager.getSimSerialNumber();

        android_id = android_id + android.provider.Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The high 64 bits are the sign-extended ANDROID_ID hash; in the low 64 bits the device id
        // hash fills the upper half and the SIM serial hash the lower half, masked so that sign
        // extension cannot overwrite the upper half.
        UUID m_uuid = new UUID(android_id.hashCode(), ((long)m_APP_szImei.hashCode() << 32) | (m_APP_szSimSerial.hashCode() & 0xffffffffL));

        return  m_uuid.toString();
    }
}
