/*
 * Checks FacebookUser.Companion.parseFacebookData on small JSON objects. It reads the id and
 * email, joins the first and last names with a space, and builds the picture URL from the id,
 * ignoring the JSON's picture field. Missing fields read as null and then appear as the text
 * "null" in the name and URL, and a null object gives a null user.
 */
package com.facebook.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FacebookUserTest {

    @Test
    public void aGraphUserParsesWithItsPictureAndFullName() throws Exception {
        // org.json accepts the single-quoted keys and strings used here.
        FacebookUser user = FacebookUser.Companion.parseFacebookData(new JSONObject(
                "{'id':'1042','first_name':'Ada','last_name':'Lovelace','email':'ada@example.invalid',"
                        + "'picture':{'data':{'url':'https://example.invalid/p.jpg'}}}"));
        assertEquals("1042", user.getId());
        assertEquals("Ada Lovelace", user.getFullName());
        assertEquals("ada@example.invalid", user.getEmail());
        assertEquals("https://graph.facebook.com/1042/picture?width=200&height=150", user.getUrlPicture());
    }

    @Test
    public void withoutAnIdThePictureUrlHoldsNullAndNoJsonGivesNoUser() throws Exception {
        FacebookUser user = FacebookUser.Companion.parseFacebookData(new JSONObject("{'first_name':'Ada','picture':{}}"));
        assertNull(user.getId());
        assertEquals("https://graph.facebook.com/null/picture?width=200&height=150", user.getUrlPicture());
        assertEquals("Ada null", user.getFullName());
        assertNull(FacebookUser.Companion.parseFacebookData(null));
    }
}
