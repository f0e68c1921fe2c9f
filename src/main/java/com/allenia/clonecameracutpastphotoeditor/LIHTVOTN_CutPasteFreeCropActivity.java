package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;

public class LIHTVOTN_CutPasteFreeCropActivity extends Activity {
}
