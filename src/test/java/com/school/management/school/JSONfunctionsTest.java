package com.school.management.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONfunctionsTest {

    @Test
    public void parsesTheAnswerAndThrowsWhenTheServerCannotBeRead() throws Exception {
        TestServer.start();
        JSONObject user = new JSONfunctions().getJSONfromURL4(TestServer.BASE + "user_detail.php?sid=101&priv=3");
        assertEquals("Asha Rao", user.getString("name"));
        assertEquals(7, user.getInt("cid"));
        // A failed request falls back to an object that does not parse, so the caller gets the throw.
        try {
            new JSONfunctions().getJSONfromURL1("http://127.0.0.1:1/login.php");
            fail();
        } catch (JSONException expected) {
        }
    }
}
