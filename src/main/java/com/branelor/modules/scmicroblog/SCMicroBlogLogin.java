/*
 * Runs the Dropbox token login in two passes through this activity. Started without a data URI, it
 * opens the browser on the authorize page for the key passed as "dropboxApiKey" and closes.
 * Started again with the redirect URI, it hands that URI to DropboxClient to read the access token
 * and closes.
 */
package com.branelor.modules.scmicroblog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.BaseActivity;

import common.LayoutResources;

public class SCMicroBlogLogin extends BaseActivity {
    private String apiKey = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.loginActivity);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            apiKey = extras.getString("dropboxApiKey");
        }


        Uri uri = getIntent().getData();
        if (uri != null) {
            // The whole redirect URI string is passed on, with the token inside it.
            DropboxClient.getInstance(getApplicationContext()).parseAccessToken(uri.toString());
            finish();
        } else {

            // response_type=token asks for the token to come back in the redirect, whose scheme is
            // "db-" plus the app key; if the extras were absent, the key is empty.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DropboxClient.endpoint("https://www.dropbox.com/oauth2/authorize?") +
                    "response_type=token&" +
                    "client_id=" + apiKey + "&" +
                    "redirect_uri=db-" + apiKey + "://2/token&" +
                    "disable_signup=false&" +
                    "locale=eng"));

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
