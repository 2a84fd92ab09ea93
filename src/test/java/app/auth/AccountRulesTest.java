package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dict.SpeechHotwordUtilsKt;
import app.keyboard.SettingsPage;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class AccountRulesTest {

    /** A phone may carry +86 and must be a mainland mobile number; a code is exactly six digits. */
    @Test
    public void phoneAndCodeFormats() {
        assertEquals("13800138000", SpeechHotwordUtilsKt.extractFirstCapture(" +86 13800138000 "));
        assertEquals("", SpeechHotwordUtilsKt.extractFirstCapture("12800138000"));
        assertEquals("", SpeechHotwordUtilsKt.extractFirstCapture("138001380001"));
        assertTrue(ApiClient.smsCodePattern.matches("012345"));
        assertFalse(ApiClient.smsCodePattern.matches("12345"));
        assertFalse(ApiClient.smsCodePattern.matches("1234567"));
        assertFalse(ApiClient.smsCodePattern.matches("12345a"));
    }

    /** Success needs a 2xx status and "ok": true; a membership is all or nothing, and active needs an end after the server's time. */
    @Test
    public void okNeedsSuccessStatusAndMembershipIsWhole() throws Exception {
        assertTrue(new ApiResponse(200, new JSONObject("{\"ok\":true}")).isOk());
        assertFalse(new ApiResponse(200, new JSONObject("{}")).isOk());
        assertFalse(new ApiResponse(200, new JSONObject("{\"ok\":\"true\"}")).isOk());
        assertFalse(new ApiResponse(500, new JSONObject("{\"ok\":true}")).isOk());
        assertFalse(new ApiResponse(302, new JSONObject("{\"ok\":true}")).isOk());
        String member = "{\"membership\":{\"active\":true,\"expiresAt\":2000,\"benefits\":[\"ai_reply\"]},\"serverTime\":1000}";
        assertNotNull(new ApiResponse(200, new JSONObject(member)).parseMembership(5L));
        assertNull(new ApiResponse(201, new JSONObject(member)).parseMembership(5L));
        assertNull(new ApiResponse(200, new JSONObject(member.replace("2000", "1000"))).parseMembership(5L));
        assertNull(new ApiResponse(200, new JSONObject(member.replace("\"ai_reply\"", "7"))).parseMembership(5L));
    }

    /** A second AI demo code within the minute is refused by the device, which keeps the first code. */
    @Test
    public void aiDemoCodeCooldown() throws Exception {
        AppStart app = Accounts.start();
        String phone = "15000001111";
        app.setup.bridge.requestAiCode(phone);
        String code = SettingsPage.awaitEvent(app, "aiCode").getString("demoCode");
        ScriptLog.clear();
        app.setup.bridge.requestAiCode(phone);
        JSONObject again = SettingsPage.awaitEvent(app, "aiCode");
        assertFalse(again.getBoolean("ok"));
        assertTrue(again.getString("message"), again.getString("message").matches("\u8bf7 [1-5][0-9] \u79d2\u540e\u518d\u83b7\u53d6"));
        assertEquals(code, again.getString("demoCode"));
        app.stop();
    }

    /** A session the server does not know (401) signs the app out. */
    @Test
    public void unauthorizedSignsOut() throws Exception {
        AppStart app = Accounts.start();
        Accounts.useSession(app, new AccountSession("u_gone", "no-such-session"));
        Accounts.awaitSignOut(app);
        JSONObject member = Accounts.memberState();
        assertFalse(member.getBoolean("signedIn"));
        assertEquals("signed-out", member.getString("state"));
        assertEquals("\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", member.getString("message"));
        app.stop();
    }

    /** Sync by a signed-in account without the benefit: the server's 403 is reported and nothing is stored. */
    @Test
    public void syncForbiddenWithoutBenefit() throws Exception {
        AppStart app = Accounts.start();
        Accounts.signIn(app, "15000002222");
        assertEquals("ready", Accounts.memberState().getString("state"));
        app.setup.bridge.memberSync("upload");
        JSONObject result = SettingsPage.awaitEvent(app, "memberBackupResult");
        assertEquals("error", result.getString("status"));
        assertEquals("\u4f1a\u5458\u6743\u76ca\u5df2\u5931\u6548\uff0c\u8bf7\u5237\u65b0\u4f1a\u5458\u72b6\u6001", result.getString("message"));
        assertNull(app.server.syncData("15000002222"));
        assertNotNull(Accounts.manager(app).session);
        app.stop();
    }
}
