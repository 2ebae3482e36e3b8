/*
 * Checks JSONfunctions against the local TestServer. A readable user_detail answer is parsed into
 * its fields, and a request to an unreachable address makes each getJSONfromURL method return its
 * own fallback object instead of throwing.
 */
package com.school.management.school;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONfunctionsTest {

    @Test
    public void parsesTheAnswerAndFallsBackWhenTheServerCannotBeRead() throws Exception {
        TestServer.start();
        // sid 101 with priv 3 is the student record the test server answers with: Asha Rao in
        // class 7.
        JSONObject user = new JSONfunctions().getJSONfromURL4(TestServer.BASE + "user_detail.php?sid=101&priv=3");
        assertEquals("Asha Rao", user.getString("name"));
        assertEquals(7, user.getInt("cid"));
        // A failed request gives each method's own fallback object.
        String down = "http://127.0.0.1:1/login.php";
        // Nothing listens on port 1 here, so the request fails. Methods 1 to 3 fall back to an
        // object with one empty field, and method 4 falls back to an empty object.
        assertEquals("", new JSONfunctions().getJSONfromURL1(down).getString("chapter"));
        assertEquals("", new JSONfunctions().getJSONfromURL2(down).getString("video"));
        assertEquals("", new JSONfunctions().getJSONfromURL3(down).getString("payment"));
        assertEquals(0, new JSONfunctions().getJSONfromURL4(down).length());
    }
}
