/*
 * Shows a titled list dialog of media sources and reports the index of the tapped row to the host
 * activity. onAttach picks up the listener, but only when the host is a MediaPickerActivity, which
 * is then cast to ItemSelectListener. Each click goes through dispatchResult.
 */
package com.branelor.modules.scmicroblog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import sc.ArrayResources;
import sc.StringResources;

public class ConfirmDialogFragment extends DialogFragment {

    private ItemSelectListener listener;
    private Context context;

    /**
     * With no listener attached, the tap is dropped.
     */
    void dispatchResult(int which) {
        if (listener != null) {
            listener.onItemSelected(which);
        }
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof MediaPickerActivity) {
            listener = (ItemSelectListener) context;
        }
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context stored in onAttach, which the fragment lifecycle runs before this
        // method.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringResources.mediaSourceTitle)
                .setItems(ArrayResources.mediaSources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dispatchResult(which);
                    }
                });

        return builder.create();
    }

    public interface ItemSelectListener {
        void onItemSelected(int item);
    }
}
