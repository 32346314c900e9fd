// Stand-in for the account SDK and its sign-in server (not to be had). It keeps accounts in memory
// and answers on the main thread: an SMS code sent to a number (no SMS reaches this machine, so
// sentCode tells it) signs that number in, creating its account the first time; a carrier token
// that the carrier stand-ins issued for a SIM's number (carrierToken) does the same once; a device
// signs in as its guest (with the device's real name, which the replacement server tells), and as
// its Douyin account when the Douyin app is installed; a guest binds a number with a code sent to
// it, a carrier token or the device's Douyin account. Each sign-in gets a fresh login token, which
// the replacement server accepts (tokenOf), and carries the account's real-name state as the
// replacement server last verified it and the nickname the player chose there (kept here). A
// captcha is demanded only after setCaptchaRequired, until the slider stand-in reports a pass
// (passSlider), which lets the next request through.
package com.bytedance.sdk.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;

import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.a.e;
import com.bytedance.sdk.account.f.b.a.b;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInService implements e {
    public static final int ERROR_BAD_NUMBER = 1;
    public static final int ERROR_BAD_CODE = 2;
    public static final int ERROR_BAD_TOKEN = 3;
    public static final int ERROR_NUMBER_TAKEN = 4;
    public static final int ERROR_NO_DOUYIN = 5;

    public interface Listener {
        void onSuccess(JSONObject user);

        void onError(int code, String message);
    }

    private static final SignInService INSTANCE = new SignInService();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> openIdsByNumber = new ConcurrentHashMap<>();
    private final Map<String, String> openIdsByDevice = new ConcurrentHashMap<>();
    private final Map<String, Boolean> deviceAdults = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> carrierNumbers = new ConcurrentHashMap<>();
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();
    private volatile boolean captchaRequired;
    private volatile boolean sliderPassed;

    public static SignInService getInstance() {
        return INSTANCE;
    }

    /** The login token last issued to an account, or null. */
    public static String tokenOf(String openId) {
        return openId == null ? null : INSTANCE.tokens.get(openId);
    }

    /** The code last sent to a number (without area code), or null. */
    public String sentCode(String number) {
        return codes.get(number);
    }

    public void setCaptchaRequired(boolean required) {
        captchaRequired = required;
    }

    /** The slider check was passed: the next code request needs no captcha. */
    public void passSlider() {
        sliderPassed = true;
    }

    /** A one-time token for the number of a SIM, as a carrier's gateway issues it. */
    public String carrierToken(String number) {
        String token = UUID.randomUUID().toString();
        carrierNumbers.put(token, number);
        return token;
    }

    /** Keeps the nickname a player chose, which the account carries from then on. */
    public void setNickname(String openId, String nickname) {
        nicknames.put(openId, nickname);
    }

    /** The nickname a player chose, or null. */
    public String nicknameOf(String openId) {
        return nicknames.get(openId);
    }

    /** Records the real-name state the replacement server verified for a device, which its guest shares. */
    public void setDeviceIdentity(String deviceId, boolean adult) {
        deviceAdults.put(deviceId, adult);
        if (openIdsByDevice.containsKey(deviceId)) setIdentity(openIdsByDevice.get(deviceId), adult);
    }

    /** An account's real-name state as {verified, adult}; null when it has none. */
    public boolean[] identityOf(String openId) {
        JSONObject account = accounts.get(openId);
        return account != null && account.optBoolean("has_identify_validated") ? new boolean[]{true, account.optBoolean("is_adult")} : null;
    }

    /** Records the real-name state the replacement server verified for an account. */
    public void setIdentity(String openId, boolean adult) {
        JSONObject account = accounts.get(openId);
        if (account == null) return;
        try {
            account.put("has_identify_validated", true).put("is_adult", adult);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void a(String mobile, String captcha, int scene, final b callback) {
        final d<com.bytedance.sdk.account.f.a.e> response = new d<>();
        response.h = new com.bytedance.sdk.account.f.a.e();
        String number = number(mobile);
        if (number == null) {
            response.h.a = ERROR_BAD_NUMBER;
            response.h.b = "手机号格式错误";
            response.d = response.h.b;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(response, ERROR_BAD_NUMBER);
                }
            });
            return;
        }
        if (captchaRequired && captcha == null && !sliderPassed) {
            response.c = "slide";
            response.h.k = scene;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.f(response);
                }
            });
            return;
        }
        sliderPassed = false;
        codes.put(number, String.format("%06d", random.nextInt(1000000)));
        response.a = true;
        response.h.s = 60;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.e(response);
            }
        });
    }

    /** Signs in with the code sent to mobile ("area-number" or the number). */
    public void smsLogin(String mobile, String code, Listener listener) {
        String number = number(mobile);
        if (takeCode(number, code, listener)) signInNumber(number, listener);
    }

    /** Signs in the number a carrier token was issued for, once. */
    public void carrierLogin(String carrierToken, Listener listener) {
        String number = carrierToken == null ? null : carrierNumbers.remove(carrierToken);
        if (number == null) fail(listener, ERROR_BAD_TOKEN, "运营商凭证无效");
        else signInNumber(number, listener);
    }

    private void signInNumber(String number, Listener listener) {
        String openId = openIdsByNumber.get(number);
        if (openId == null) {
            openId = newAccount("phone", number);
            openIdsByNumber.put(number, openId);
        }
        signIn(openId, listener);
    }

    /** Signs a device in as its guest, the same guest each time, with the device's real name when it is known. */
    public void guestLogin(String deviceId, Listener listener) {
        String openId = openIdsByDevice.get(deviceId);
        if (openId == null) {
            openId = newAccount("guest", "");
            openIdsByDevice.put(deviceId, openId);
            if (deviceAdults.containsKey(deviceId)) setIdentity(openId, deviceAdults.get(deviceId));
        }
        signIn(openId, listener);
    }

    /** Binds a number to a signed-in guest with the code sent to it; the guest becomes a phone account. */
    public void bindPhone(String openId, String token, String mobile, String code, Listener listener) {
        String number = number(mobile);
        if (canBind(openId, token, number, listener) && takeCode(number, code, listener)) bind(openId, number, listener);
    }

    /** Binds the number a carrier token was issued for to a signed-in guest. */
    public void carrierBind(String openId, String token, String carrierToken, Listener listener) {
        String number = carrierToken == null ? null : carrierNumbers.remove(carrierToken);
        if (number == null) fail(listener, ERROR_BAD_TOKEN, "运营商凭证无效");
        else if (canBind(openId, token, number, listener)) bind(openId, number, listener);
    }

    private boolean canBind(String openId, String token, String number, Listener listener) {
        if (!signedIn(openId, token, listener)) return false;
        if (openIdsByNumber.containsKey(number)) {
            fail(listener, ERROR_NUMBER_TAKEN, "该手机号已绑定其他账号");
            return false;
        }
        return true;
    }

    private boolean signedIn(String openId, String token, Listener listener) {
        if (token == null || !token.equals(tokens.get(openId))) {
            fail(listener, ERROR_BAD_TOKEN, "登录已失效");
            return false;
        }
        return true;
    }

    private void bind(String openId, String number, Listener listener) {
        try {
            accounts.get(openId).put("login_type", "phone").put("mobile", number);
        } catch (Exception ignored) {
        }
        openIdsByNumber.put(number, openId);
        signIn(openId, listener);
    }

    /** Signs in through Douyin's authorisation: the device's Douyin account, when the Douyin app is installed. */
    public void douyinLogin(Context context, Listener listener) {
        String device = douyinDevice(context, listener);
        if (device == null) return;
        String openId = openIdsByDevice.get(device);
        if (openId == null) {
            openId = newAccount("dy", "");
            openIdsByDevice.put(device, openId);
        }
        signIn(openId, listener);
    }

    /** Binds the device's Douyin account to a signed-in guest: later Douyin sign-ins sign in the guest's account. */
    public void douyinBind(Context context, String openId, String token, Listener listener) {
        String device = douyinDevice(context, listener);
        if (device == null || !signedIn(openId, token, listener)) return;
        if (openIdsByDevice.containsKey(device)) {
            fail(listener, ERROR_NUMBER_TAKEN, "该抖音账号已绑定其他账号");
            return;
        }
        try {
            accounts.get(openId).put("login_type", "dy");
        } catch (Exception ignored) {
        }
        openIdsByDevice.put(device, openId);
        signIn(openId, listener);
    }

    /** The key of the device's Douyin account; null (and the refusal) without the Douyin app. */
    private String douyinDevice(Context context, Listener listener) {
        try {
            context.getPackageManager().getPackageInfo("com.ss.android.ugc.aweme", 0);
        } catch (PackageManager.NameNotFoundException e) {
            fail(listener, ERROR_NO_DOUYIN, "未安装抖音，无法使用抖音登录");
            return null;
        }
        return "douyin/" + AppLog.getDid();
    }

    private boolean takeCode(String number, String code, Listener listener) {
        if (number == null) {
            fail(listener, ERROR_BAD_NUMBER, "手机号格式错误");
            return false;
        }
        if (code == null || !code.equals(codes.get(number))) {
            fail(listener, ERROR_BAD_CODE, "验证码错误");
            return false;
        }
        codes.remove(number);
        return true;
    }

    private String newAccount(String loginType, String number) {
        String openId = loginType + "-" + (accounts.size() + 1);
        try {
            accounts.put(openId, new JSONObject().put("open_id", openId).put("login_type", loginType)
                    .put("mobile", number).put("has_identify_validated", false).put("is_adult", false)
                    .put("first_login", true));
        } catch (Exception ignored) {
        }
        return openId;
    }

    private void signIn(String openId, final Listener listener) {
        String token = UUID.randomUUID().toString();
        tokens.put(openId, token);
        JSONObject account = accounts.get(openId);
        try {
            final JSONObject user = new JSONObject(account.toString()).put("auto_login_token", token).put("is_login", true)
                    .put("nickname", nicknames.containsKey(openId) ? nicknames.get(openId) : "");
            account.put("first_login", false);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(user);
                }
            });
        } catch (Exception e) {
            fail(listener, ERROR_BAD_TOKEN, e.getMessage());
        }
    }

    private void fail(final Listener listener, final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message);
            }
        });
    }

    private static String number(String mobile) {
        if (mobile == null) return null;
        String number = mobile.substring(mobile.lastIndexOf('-') + 1).replace(" ", "");
        return number.matches("\\d{5,15}") ? number : null;
    }
}
