// Written as the ViewBinding generator would write it for R.layout.fragment_scan (there is no Gradle here).
package com.example.runfastpeisong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.runfastpeisong.R;
import com.evsatro.normalMode.views.ScanView;

/**
 * View holder for the fragment_scan layout: a FrameLayout root holding a ScanView and a
 * CheckedTextView, each fetched once into a final field.
 */
public final class FragmentScanBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ScanView scanView;

    @NonNull
    public final CheckedTextView tvLighter;

    private FragmentScanBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        scanView = rootView.findViewById(R.id.scan_view);
        tvLighter = rootView.findViewById(R.id.tv_lighter);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is returned detached and without parent-generated layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's root, which the cast below needs.
        View root = inflater.inflate(R.layout.fragment_scan, parent, false);
        // A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws ClassCastException unless the layout's root is a FrameLayout.
        return new FragmentScanBinding((FrameLayout) root);
    }
}
