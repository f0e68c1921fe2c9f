package com.allenia.clonecameracutpastphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

public class LIHTVOTN_CutPasteTransparentViewEditorActivity extends Activity {

    public static LIHTVOTN_CutPasteTransparentViewEditorActivity activity;

    public void setFrameBitmap() {
    }

    public static class deleteDir extends AsyncTask<Void, Void, Void> {

        public deleteDir(Context context) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
