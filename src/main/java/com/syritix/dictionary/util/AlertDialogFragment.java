/*
 * Shows a titled message dialog with either one button or a positive/negative pair, and reports
 * the choice to the hosting activity. newInstance stores the texts and an integer id in the
 * arguments, and onCreateView reads them through bindViews, picks the button layout and sets
 * cancelability from the id. Clicks and cancellation pass that same id to the activity's
 * AlertListener, so one activity can tell several dialogs apart.
 */
package com.syritix.dictionary.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syritix.dictionary.tamil.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

    private AlertListener listener;
    /**
     * Copied from the arguments in bindViews; it stays 0 if no arguments were set.
     */
    private int dialogId;

    /**
     * Arguments go in a Bundle rather than fields so they survive the fragment being recreated;
     * pass a null or empty negative label to get the single-button layout.
     */
    public static AlertDialogFragment newInstance(String title, String body, String positive, String negative, int id) {

        AlertDialogFragment fragment = new AlertDialogFragment();

        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        data.putString("positive", positive);
        data.putString("negative", negative);
        data.putInt("id", id);

        fragment.setArguments(data);

        return fragment;
    }

    private void bindViews(View view) {

        LinearLayout dialog = view.findViewById(R.id.alert);
        TextView title = view.findViewById(R.id.alert_title);
        TextView body = view.findViewById(R.id.alert_body);
        // The lone positive button, used when no negative label is given and hidden in the
        // two-button case.
        TextView positive = view.findViewById(R.id.positive);

        Bundle data = getArguments();
        if (data != null) {

            dialogId = data.getInt("id");
            title.setText( data.getString("title"));
            body.setText( data.getString("body"));

            String positiveText = data.getString("positive");
            String negativeText = data.getString("negative");

            // With a negative label, show the two-button row instead of the single positive button
            if (!TextUtils.isEmpty(negativeText)) {

                TextView positiveButton = view.findViewById(R.id.positiveButton);
                TextView negativeButton = view.findViewById(R.id.negativeButton);
                LinearLayout buttonHolder = view.findViewById(R.id.alert_button_holder);


                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(this);

                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(this);

                positive.setVisibility(View.GONE);
                buttonHolder.setVisibility(View.VISIBLE);

            } else {

                positive.setText(positiveText);
                positive.setOnClickListener(this);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If the value does not implement AlertListener, this cast throws ClassCastException. A
        // null value leaves listener null, and clicks then only reach dismiss().
        listener = (AlertListener) getActivity();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
        }

        View view = inflater.inflate(R.layout.fragment_alert, container, false);
        bindViews(view);

        // This must follow bindViews, because dialogId is read there. Only dialog id 101 skips
        // setCancelable(false).
        if (dialogId != 101) {
            setCancelable(false);
        }

        return view;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }

    /**
     * Fires when the dialog is cancelled and counts that as a negative answer; because
     * setCancelable(false) is set for every id except 101, only that id can reach here by the back
     * key.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        super.onCancel(dialog);

        if (listener != null) {
            listener.onNegative(dialogId);
        }
    }

    @Override
    public void onClick(View view) {

        // dismiss() runs before the listener check, so it happens whether or not a listener exists.
        dismiss();

        if (listener == null) {
            dismiss();
            return;
        }

        // The lone button and the paired positive button both map to onPositive, so the activity
        // gets the same callback either way.
        if (view.getId() == R.id.positiveButton || view.getId() == R.id.positive) {
            listener.onPositive(dialogId);
        } else if (view.getId() == R.id.negativeButton) {
            listener.onNegative(dialogId);
        }
    }

    /**
     * Implemented by the host activity; each method receives the id given to newInstance, for
     * example 160 from AppUtils.showPurchaseDialog.
     */
    public interface AlertListener {
        void onPositive(int id);
        void onNegative(int id);
    }
}
