// Stand-in for the RongCloud conversation list (io.rong.imkit.fragment.ConversationListFragment):
// a plain support Fragment with an empty view, since there are no conversations here.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConversationListFragment extends Fragment {

    private Uri uri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** rong://<package>/conversationlist?<type>=<aggregated>: the conversation types to list. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
