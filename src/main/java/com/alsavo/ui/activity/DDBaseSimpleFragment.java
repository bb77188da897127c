/*
 * Platform fragment that keeps its host activity and context in fields; both stay null until
 * onAttach(Context) runs.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class DDBaseSimpleFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = context;
    }
}
