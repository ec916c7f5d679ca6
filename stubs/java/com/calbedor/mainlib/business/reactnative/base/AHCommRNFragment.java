// Stand-in for the host's React Native page fragment: no RN runtime here, so the fragment is a plain
// page that shows which RN page (rn://<module>/<page>?<params>) it stands for.
package com.calbedor.mainlib.business.reactnative.base;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.common.view.BaseFragment;

public class AHCommRNFragment extends BaseFragment {
    private static final String KEY_RN_URL = "rn_url";

    public Bundle createRNBundle(String rnUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RN_URL, rnUrl);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String rnUrl = getArguments() != null ? getArguments().getString(KEY_RN_URL) : null;
        Uri uri = Uri.parse(rnUrl == null ? "" : rnUrl);
        TextView text = new TextView(inflater.getContext());
        text.setPadding(32, 32, 32, 32);
        text.setText("RN page " + uri.getLastPathSegment() + "\nmodule " + uri.getHost() + "\n" + rnUrl);
        return text;
    }

    @Override
    public void onSkinChangedFragment() {
    }
}
