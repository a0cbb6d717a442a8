// Stand-in for the RongCloud chat fragment (io.rong.imkit.fragment.ConversationFragment): a plain
// support Fragment with an empty view, since no messages can arrive here.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConversationFragment extends Fragment {

    private Uri uri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** rong://<package>/conversation/<type>?targetId=..: the conversation to show. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
