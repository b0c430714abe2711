/*
 * A bottom sheet of buttons built as a DialogFragment. createBuilder returns a Builder that writes
 * its settings straight into one new ActionSheet, and Builder.show adds that fragment under the
 * tag "actionSheet". The dialog itself is built later in onCreateDialog, which reads those fields
 * to add one button per item and then the cancel button. Tapping an item closes the sheet and
 * reports the item's index to the listener; the cancel button only closes it.
 */
package com.example.psygarden.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of buttons at the bottom of the screen with a cancel button below them, set up through
 * the builder that createBuilder returns.
 */
public class ActionSheet extends DialogFragment {

    private String cancelTitle;
    private String[] items;
    private boolean cancelableOnTouchOutside;
    /**
     * May stay null, in which case item taps only close the sheet.
     */
    private ActionSheetListener listener;

    public interface ActionSheetListener {
        void onActionSheetDismiss(ActionSheet actionSheet, boolean isCancel);

        void onActionSheetItemClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        LinearLayout sheet = new LinearLayout(getActivity());
        sheet.setOrientation(LinearLayout.VERTICAL);
        // With no items set, the sheet shows only the cancel button.
        for (int i = 0; items != null && i < items.length; i++) {
            // The item's position in the titles given to setOtherButtonTitles; this is the number
            // the listener receives.
            final int index = i;
            addButton(sheet, items[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onActionSheetItemClick(ActionSheet.this, index);
                    }
                }
            });
        }
        // Added last, so it sits below every item button.
        addButton(sheet, cancelTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // Full width and as tall as its buttons, anchored to the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private void addButton(LinearLayout sheet, String title, View.OnClickListener onClick) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setOnClickListener(onClick);
        sheet.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        private Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int resId) {
            sheet.cancelTitle = context.getString(resId);
            return this;
        }

        /**
         * The array is kept as given, and its order is the index order reported to the listener.
         */
        public Builder setOtherButtonTitles(String... titles) {
            sheet.items = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, "actionSheet");
            // The returned fragment is the same instance the setters wrote into.
            return sheet;
        }
    }
}
