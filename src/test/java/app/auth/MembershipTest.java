package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /** An order without a membership end keeps the key, written as JSON null. */
    @Test
    public void orderJsonKeepsAbsentMembershipEndAsNull() throws Exception {
        Membership order = new Membership("o1", "alipay", "month", 1500, "CNY", 1, "pending", 10L, 20L, null);
        JSONObject json = order.toJson();
        assertTrue(json.has("membershipExpiresAt"));
        assertTrue(json.isNull("membershipExpiresAt"));
        assertEquals(20L, json.getLong("expiresAt"));
    }
}
