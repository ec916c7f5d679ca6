// Stand-in for the host app's own screens (login, user centre, club pages, RN pages, the browser):
// one plain screen that shows the URI it was opened with.
package com.calbedor.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HostSchemeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Host screen\n" + getIntent().getData());
        setContentView(text);
    }
}
