package com.example.psygarden.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zhongyizonghe.R;

/**
 * Base for the circle screens. Subclasses build their views in initViews, request data in loadData
 * and wire up handlers in initListeners, in whatever order their own onCreateView calls them.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void initListeners();

    /**
     * Every activity started from a fragment slides in from the right. getActivity() must be
     * non-null here, so call this only while the fragment is attached.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.bamboy_right_in, R.anim.bamboy_n_left_out);
    }

    /**
     * Uses a long toast; shows nothing once the fragment has left its activity, for example when
     * a request answers after the screen is gone.
     */
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as the string overload, but takes a string resource id.
     */
    public void showToast(int msgRes) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msgRes, Toast.LENGTH_LONG).show();
        }
    }
}
