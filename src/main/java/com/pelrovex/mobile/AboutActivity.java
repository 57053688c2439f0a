/*
 * Shows the about screen: the back view gets a BackClickListener, the app's version name from
 * AppInfo is added to the version text view, and the customer-service view is passed to
 * ViewHelper.setup with the application context.
 */
package com.pelrovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrovex.mobile.util.ViewHelper;
import com.library.common.utils.AppInfo;

public class AboutActivity extends BaseActivity {
	private TextView versionText;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        View backButton = findViewById(R.id.about_back);
        backButton.setOnClickListener(new BackClickListener(this));
        
        versionText = (TextView) findViewById(R.id.version_text);
        
        String version = AppInfo.getVersionName(getApplicationContext());
        // append keeps any text the layout already gives version_text, so the version follows it
        // as a suffix.
        versionText.append(version);
        
        View customerServiceView = findViewById(R.id.button_customer_service);
        ViewHelper.setup(getApplicationContext(), customerServiceView);
    }
}
