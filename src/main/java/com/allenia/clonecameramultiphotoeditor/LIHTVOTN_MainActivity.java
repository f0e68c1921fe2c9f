package com.allenia.clonecameramultiphotoeditor;

import android.app.Activity;

public class LIHTVOTN_MainActivity extends Activity {
}
