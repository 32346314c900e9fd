// Stand-in for the carriers' one-click gateway (not to be had), shared by the three carriers'
// login SDK stand-ins. A gateway knows the number of the SIM a request comes over: here it is read
// from the device's TelephonyManager (SIM state, line number), and only with READ_PHONE_STATE
// granted. The number query answers it masked, the token request a one-time token for it that the
// sign-in stand-in accepts.
package com.ss.union.stubs.carrier;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.bytedance.sdk.account.SignInService;

public final class CarrierGateway {

    /** The SIM's number without the country code; null without a ready SIM, a number or the permission. */
    public static String lineNumber(Context context) {
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) return null;
        String number = telephony.getLine1Number();
        number = number == null ? "" : number.replaceAll("\\D", "");
        if (number.length() == 13 && number.startsWith("86")) number = number.substring(2);
        return number.length() < 7 ? null : number;
    }

    /** The number as a one-click page shows it: its first three and last four digits. */
    public static String masked(String number) {
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public static String token(String number) {
        return SignInService.getInstance().carrierToken(number);
    }
}
