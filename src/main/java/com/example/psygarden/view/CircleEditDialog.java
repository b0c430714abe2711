/*
 * Builds a menu dialog whose label and visible rows come from the fragment arguments "flag" and
 * "user_id", and forwards every tap on a menu row to one listener set from outside. onCreateView
 * reads the arguments, so they must be set before the dialog is shown. Each click handler reads
 * the listener at tap time, so the listener can be set before or after the view is built.
 */
package com.example.psygarden.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.psygarden.utils.Constants;
import com.zhongyizonghe.R;

/**
 * Menu for a topic ("flag" = "tiezi") or a comment ("pinglun"): reply, copy, report, and for the
 * author ("user_id" = the signed-in user) edit and delete. A tap hands the tapped row, whose id
 * tells the entry, to the listener.
 */
public class CircleEditDialog extends DialogFragment {

    /**
     * Every row here gets the forwarding listener, including the edit and delete rows that may be
     * hidden below.
     */
    private static final int[] MENU_IDS = { R.id.rl_reply_layout, R.id.rl_copy_layout, R.id.rl_report_layout,
            R.id.rl_edit_layout, R.id.rl_delete_layout };

    /**
     * Null until setOnMenuClickListener is called; a tap made while it is null does nothing.
     */
    private View.OnClickListener menuClickListener;

    public void setOnMenuClickListener(View.OnClickListener listener) {
        this.menuClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area, and theme 0 keeps the default theme for
        // that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_circle_edit, container, false);
        Bundle args = getArguments();
        // The emptiness check is needed because TextUtils.equals treats two nulls as equal, so a
        // signed-out user would otherwise match an entry with no "user_id".
        boolean isAuthor = !TextUtils.isEmpty(Constants.userId)
                && TextUtils.equals(Constants.userId, args.getString("user_id"));
        ((TextView) root.findViewById(R.id.tv_circle_edit_label)).setText(
                "tiezi".equals(args.getString("flag")) ? R.string.edit_topic : R.string.edit_comment);
        root.findViewById(R.id.rl_edit_layout).setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.rl_delete_layout).setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        for (int id : MENU_IDS) {
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onClick(v);
                    }
                }
            });
        }
        return root;
    }
}
