// Written as the ViewBinding generator would write it for R.layout.activity_insurance_new2 (there is no Gradle here).
package com.example.runfastpeisong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.runfastpeisong.R;

/**
 * Holds the root of the insurance layout and one typed field for each view with an id. Each view
 * is looked up once, so callers read fields instead of searching the view tree.
 */
public final class ActivityInsuranceNew2Binding implements ViewBinding {

    /**
     * The layout's top view; getRoot returns it, to be passed to setContentView or added to a
     * parent.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView ivBack;

    @NonNull
    public final ImageView ivContent;

    @NonNull
    public final LinearLayout llInsureInformant;

    @NonNull
    public final LinearLayout llInsureRecord;

    @NonNull
    public final LinearLayout llInsureSelect;

    @NonNull
    public final TextView tvBottom;

    @NonNull
    public final TextView tvInsuranceQuestion;

    @NonNull
    public final TextView tvInsuranceScheme;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView vClaimMaterial;

    @NonNull
    public final TextView vInsuranceFlow;

    @NonNull
    public final TextView vInsuranceMatter;

    @NonNull
    public final TextView vInsurancePlan;

    /**
     * Each field is found by id under the root once, at construction. The fields are final, so
     * inflating again gives a new binding with new views.
     */
    private ActivityInsuranceNew2Binding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivContent = rootView.findViewById(R.id.iv_content);
        llInsureInformant = rootView.findViewById(R.id.ll_insure_informant);
        llInsureRecord = rootView.findViewById(R.id.ll_insure_record);
        llInsureSelect = rootView.findViewById(R.id.ll_insure_select);
        tvBottom = rootView.findViewById(R.id.tv_bottom);
        tvInsuranceQuestion = rootView.findViewById(R.id.tv_insurance_question);
        tvInsuranceScheme = rootView.findViewById(R.id.tv_insurance_scheme);
        tvStatus = rootView.findViewById(R.id.tv_status);
        tvTips = rootView.findViewById(R.id.tv_tips);
        vClaimMaterial = rootView.findViewById(R.id.v_claim_material);
        vInsuranceFlow = rootView.findViewById(R.id.v_insurance_flow);
        vInsuranceMatter = rootView.findViewById(R.id.v_insurance_matter);
        vInsurancePlan = rootView.findViewById(R.id.v_insurance_plan);
    }

    /**
     * Returns the same root view on every call.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root tag's layout attributes are not matched against any
     * parent.
     */
    @NonNull
    public static ActivityInsuranceNew2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInsuranceNew2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attach is false lets its layout params apply, and the returned
        // view is still the layout's own root, not the parent.
        View root = inflater.inflate(R.layout.activity_insurance_new2, parent, false);
        // attachToParent true needs a non-null parent, which then gets the root added as its last
        // child.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast holds only while the layout's top element is a ConstraintLayout.
        return new ActivityInsuranceNew2Binding((ConstraintLayout) root);
    }
}
