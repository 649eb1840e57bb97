/*
 * Fixes the fragment start-up order and turns resume, pause, show and hide into one visibility
 * callback. onCreateView calls initViews, which has to set view, then initVariables, and returns
 * view; fetchData follows in onViewCreated. Resume and pause count only while the fragment is not
 * hidden, and show or hide counts only while it is resumed, so each change is reported once. A
 * single progress dialog is built on the host activity and reused.
 */
package com.evsatro.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * Set by initViews; onCreateView returns it.
     */
    protected View view;
    protected Activity mActivity;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This assumes the context is an Activity and throws otherwise; the progress dialog needs
        // it.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initViews(inflater, container, savedInstanceState);
        initVariables();
        // If initViews left view null, the fragment has no UI and onViewCreated, and with it
        // fetchData, is not called.
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchData();
    }

    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void fetchData();

    @Override
    public void onResume() {
        super.onResume();
        // This is skipped while hidden, because a hidden fragment that its host resumes is still
        // not seen.
        if (!isHidden()) onVisibleToUserChanged(true, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) onVisibleToUserChanged(false, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) onVisibleToUserChanged(!hidden, false);
    }

    /**
     * Called when the fragment comes into or leaves view: on resume and pause (invokeInResumeOrPause) or on
     * show and hide.
     */
    protected void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage("加载中…");
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }
}
