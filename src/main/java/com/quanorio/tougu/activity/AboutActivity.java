/*
 * Sets the about layout and header, then shows the app name resource and the package's
 * versionName, formatted into the about_version string.
 */
package com.quanorio.tougu.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/** "About": the app's name and the version installed. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setHeaderTitle("关于");
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName, or a failed lookup, leaves the version as the empty string.
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // our own package is always installed
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
