package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;

public class LIHTVOTN_CutPasteImageViewActivity extends Activity {
}
