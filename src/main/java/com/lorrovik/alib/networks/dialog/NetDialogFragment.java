/*
 * Keeps the requested text in loadingContent, so refreshLoadingContent may run before the view
 * exists. onCreateView then inflates the layout, finds the text view and applies the saved text.
 */
package com.lorrovik.alib.networks.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrovik.alib.R;

/**
 * The loading dialog NetLoading shows: a spinner over the loading text.
 */
public class NetDialogFragment extends DialogFragment {
    private String loadingContent;
    private TextView contentTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.net_dialog_fragment, container, false);
        contentTv = view.findViewById(R.id.net_loading_tv);
        // Applies text set before the view existed.
        refreshLoadingContent(loadingContent);
        return view;
    }

    /**
     * Sets the text under the spinner, before or after the dialog shows; null or empty keeps the
     * layout's default text.
     */
    public void refreshLoadingContent(String loadingContent) {
        this.loadingContent = loadingContent;
        // contentTv is null before onCreateView; the text is stored anyway and shown once the view
        // is built.
        if (contentTv != null && loadingContent != null && !loadingContent.isEmpty()) {
            contentTv.setText(loadingContent);
        }
    }
}
