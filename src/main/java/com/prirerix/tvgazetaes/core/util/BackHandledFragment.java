package com.prirerix.tvgazetaes.core.util;

import android.support.v4.app.Fragment;

/**
 * A fragment that handles Back itself; its activity is handed the fragment when it starts.
 */
public abstract class BackHandledFragment extends Fragment {

    public abstract boolean onBackPressed();

    public abstract String getTagText();

    @Override
    public void onStart() {
        super.onStart();
        ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
    }

    public interface BackHandlerInterface {
        void setSelectedFragment(BackHandledFragment backHandledFragment);
    }
}
