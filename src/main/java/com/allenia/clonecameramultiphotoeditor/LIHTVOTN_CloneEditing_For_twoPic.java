package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;

public class LIHTVOTN_CloneEditing_For_twoPic extends Activity {

    public void clickk(int position) {
    }
}
