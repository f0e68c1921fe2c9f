package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text of the string resources.
 */
public class LIHTVOTN_Priv_policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_policy_title);
        setContentView(R.layout.lihtvotn_priv_policy);
    }
}
