/*
 * Home screen offering two features, the clone camera and the cut-paste start screen, plus share,
 * rate, more-apps and privacy policy buttons. onCreate inflates the layout, requests the
 * PERMISSIONS list if hasPermissions reports any entry missing, sizes the buttons in proportion to
 * the screen and wires each click handler. No handler waits on the permission result, so every
 * button works whether or not the request is granted.
 */
package com.allenia.clonecameracutpastphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allenia.clonecameramultiphotoeditor.LIHTVOTN_MainActivity;

public class LIHTVOTN_Home_activity extends Activity {

    ImageView    img_share_app, img_rate_app, img_more_app, img_privacy, cut_paste, clone_camera;

    /**
     * Passed whole to both hasPermissions and requestPermissions, with request code 1.
     */
    String PERMISSIONS[] = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            "android.hardware.camera",
            "android.hardware.camera.flash",
            "android.hardware.camera.autofocus"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lihtvotn_home_activity);

        img_share_app = (ImageView) findViewById(R.id.img_share_app);
        img_rate_app = (ImageView) findViewById(R.id.img_rate_app);
        img_more_app = (ImageView) findViewById(R.id.img_more_app);
        img_privacy = (ImageView) findViewById(R.id.img_privacy);
        clone_camera = (ImageView) findViewById(R.id.clone_camera);
        cut_paste = (ImageView) findViewById(R.id.cut_paste);

        // Asks for the full list if any single entry is missing; already granted ones are not
        // re-prompted by the system.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        // Sizes scale from a 1080 by 1920 reference, multiplying before dividing so integer
        // division keeps the fraction. Example: on 720 by 1280, 720 * 236 / 1080 = 157 and 1280 *
        // 236 / 1920 = 157. One params object is shared by all four small buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 236 / 1080, this.getResources().getDisplayMetrics().heightPixels * 236 / 1920);
        params.gravity = Gravity.CENTER;
        img_share_app.setLayoutParams(params);
        img_rate_app.setLayoutParams(params);
        img_more_app.setLayoutParams(params);
        img_privacy.setLayoutParams(params);


        // Same scaling for the two feature buttons; a 1080 by 1920 screen gives exactly 503 by 152
        // px.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 503 / 1080, this.getResources().getDisplayMetrics().heightPixels * 152 / 1920);
        params1.gravity = Gravity.CENTER;
        clone_camera.setLayoutParams(params1);
        cut_paste.setLayoutParams(params1);

        clone_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the clone camera screen from the other package imported above.
                Intent intent=new Intent(LIHTVOTN_Home_activity.this,LIHTVOTN_MainActivity.class);
                startActivity(intent);
            }
        });

        cut_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cut-paste start screen, whose creations button leads to the
                // saved-image grid.
                Intent intent=new Intent(LIHTVOTN_Home_activity.this,LIHTVOTN_StartActivity.class);
                startActivity(intent);
            }
        });


        img_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Builds the plain-text share message from the app name resource and the store
                // listing address for this package, shown through a chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });

        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target address comes from the moreapps string resource, so it can change
                // without code edits.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.moreapps)));
                startActivity(intent);
            }
        });

        img_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the market scheme with this package name; if nothing handles it, the
                // exception is logged and nothing opens.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        img_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(LIHTVOTN_Home_activity.this, LIHTVOTN_Priv_policy.class));

            }
        });
    }



    /**
     * Below API 23, or when context or the array is null, returns true without checking, since
     * those releases grant permissions at install. Otherwise returns false at the first entry not
     * granted; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
