/*
 * Shows the courier's cooperation teams and lets them switch to a team or end a cooperation. At
 * creation the global user's team id and the is_oem integer resource pick one of three paths: load
 * pending join applications, show a static no-team placeholder, or load the bound teams. Both
 * loaders refill the shared merchants list in place, which the inner adapter holds by reference,
 * then toggle the placeholders, notice text, edit button and list before calling
 * notifyDataSetChanged. Tapping a row confirms and posts the team choice, then restarts
 * NormalModeActivity in a cleared task. In edit mode each row shows a dismiss button that
 * confirms, posts the cancellation and forces a re-login.
 */
package com.evsatro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.runfastpeisong.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.global.GlobalVariables;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.http.JSONCallBack;
import com.evsatro.http.UrlConstants;
import com.evsatro.model.CooperationMerchant;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.pop.CommonTipsPop;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.DialogUtils;
import com.evsatro.util.DisplayUtilsKt;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.util.ViewKt;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;

/**
 * The lint suppression covers onClick, which uses R.id values as switch case labels.
 */
@SuppressLint("NonConstantResourceId")
public class CooperationTeamActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private Button btnEdit;/*编辑*/
    /**
     * Mirrors the adapter's status field and is only flipped in onClick. 0 hides the dismiss
     * buttons and keeps rows clickable; 1 shows the buttons and makes rows unclickable.
     */
    private int adapterStatus = 0;   /*0：非编辑状态，1：编辑状态*/
    /**
     * Passed by reference to the adapter, so the loaders must clear and refill this same list.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<CooperationMerchant> merchants = new ArrayList<>();
    private CooperationTeamAdapter adapter;
    /**
     * Stays "" unless the user's team id is non-null and non-empty. Only the exact value "0"
     * counts as unbound in onCreate; "" and any other id take the bound-teams path.
     */
    private String team_id = "";
    private TextView tvNotice;
    private LinearLayout llNoTuanduiOEM;
    private LinearLayout llNoTuandui;

    /**
     * Read once from the launching intent, with a default of 0. The value 1 blocks both the
     * toolbar back button and the system back until a team is chosen.
     */
    private int need_select_team;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content.
        setContentView(R.layout.activity_cooperation_tuandui);

        initView();
        // This runs after initView because mRecyclerView is only assigned there.
        adapter = new CooperationTeamAdapter(merchants);
        mRecyclerView.setAdapter(adapter);

        need_select_team = getIntent().getIntExtra("need_select_team", 0);

        // The getUser().getTeam() chain is called repeatedly and is assumed to return non-null
        // objects.
        if (GlobalVariables.INSTANCE.getUser().getTeam().getTeam_id() != null && !GlobalVariables.INSTANCE.getUser().getTeam().getTeam_id().isEmpty()) {
            team_id = GlobalVariables.INSTANCE.getUser().getTeam().getTeam_id();
        }
        // Example: team "0" with is_oem 1 loads the pending applications, and team "0" with is_oem
        // 0 shows the placeholder without any request. Every other case, including team "0" with
        // any other is_oem value, loads the bound teams.
        if (team_id.equals("0") && getResources().getInteger(R.integer.is_oem) == 1) {  //未绑定，查询已提交的入驻申请
            getTeamJoinAppeals();
        } else if (team_id.equals("0") && getResources().getInteger(R.integer.is_oem) == 0) {  //未绑定
            llNoTuandui.setVisibility(View.VISIBLE);
            llNoTuanduiOEM.setVisibility(View.GONE);

            tvNotice.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            getRelateTeams();   //已绑定
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class carries the class as its tag, so this one call cancels all
        // pending calls started here once the activity is gone.
        OkHttpUtils.getInstance().cancelTag(CooperationTeamActivity.class);
    }

    /**
     * 初始化View
     */
    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvNotice = findViewById(R.id.tv_notice);
        llNoTuanduiOEM = findViewById(R.id.ll_no_tuandui_oem);
        llNoTuandui = findViewById(R.id.ll_no_tuandui);
        mRecyclerView = findViewById(R.id.recycler_view);
        // The layout manager is set here, before onCreate attaches the adapter.
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        tvTitle.setText("合作团队");
    }

    /**
     * 已申请入驻的团队列表
     * 团队还没审核
     */
    private void getTeamJoinAppeals() {
        // This GET sends the common headers and carries the class tag used by onDestroy. Unlike
        // getRelateTeams, it does not check connectivity first.
        OkHttpUtils.get().url(UrlConstants.GET_TEAM_JOIN_APPEAL)
                .headers(CommonUtils.getHeader())
                .tag(CooperationTeamActivity.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // JSONCallBack hands over a parsed object, and a null one is reported the same way
                // as a transport error.
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // On a non-200 code the server's message is shown, and the list and all view
                // visibility stay unchanged.
                if (response.getIntValue("code") != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    merchants.clear();
                    // Clearing before addAll makes a repeated call replace the rows instead of
                    // appending to them.
                    merchants.addAll(JSON.parseArray(response.getString("data"), CooperationMerchant.class));//将JSONArray转换为JavaBean对象集合
                    // An empty result shows the OEM placeholder. Any pending application shows the
                    // list with a notice that the team still has to approve it. The edit button
                    // stays hidden in both cases, so dismiss buttons cannot appear for these rows.
                    if (merchants.size() == 0) {
                        llNoTuanduiOEM.setVisibility(View.VISIBLE);
                        llNoTuandui.setVisibility(View.GONE);
                        tvNotice.setVisibility(View.GONE);
                        btnEdit.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        llNoTuandui.setVisibility(View.GONE);
                        llNoTuanduiOEM.setVisibility(View.GONE);
                        tvNotice.setVisibility(View.VISIBLE);
                        tvNotice.setText("系统已提交您的入驻申请，待团队审核通过后方可达成合作");
                        btnEdit.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                    // This runs after either branch so the adapter rebinds from the refilled
                    // shared list.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取跑者已入驻的合作团队列表
     */
    private void getRelateTeams() {
        // When offline, only a toast is shown and no view changes.
        if (HttpGetUtils.isOpenNetwork(this)) {
            OkHttpUtils.get().url(UrlConstants.GET_RELATE_TEAMS)
                    .headers(CommonUtils.getHeader())
                    .tag(CooperationTeamActivity.class)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    CommonUtils.toast("请稍后重试");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // A malformed body makes parseObject throw a JSONException, which the
                        // catch below turns into a retry toast.
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.getIntValue("code") == 200) {
                            merchants.clear();
                            merchants.addAll(JSON.parseArray(jsonObject.getString("data"), CooperationMerchant.class));//将JSONArray转换为JavaBean对象集合
                            // For an empty list the placeholder is chosen by is_oem: 1 shows the
                            // OEM one, 0 shows the plain one, and any other value leaves both as
                            // they were.
                            if (merchants.size() == 0) {
                                if (getResources().getInteger(R.integer.is_oem) == 1) {
                                    llNoTuanduiOEM.setVisibility(View.VISIBLE);
                                    llNoTuandui.setVisibility(View.GONE);
                                } else if (getResources().getInteger(R.integer.is_oem) == 0) {
                                    llNoTuanduiOEM.setVisibility(View.GONE);
                                    llNoTuandui.setVisibility(View.VISIBLE);
                                }
                                tvNotice.setVisibility(View.GONE);
                                btnEdit.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                // The notice's text is not set on this path, and btnEdit's
                                // visibility is not changed here. Both keep whatever the layout or
                                // an earlier call gave them.
                                llNoTuandui.setVisibility(View.GONE);
                                llNoTuanduiOEM.setVisibility(View.GONE);
                                tvNotice.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-200 code only the server message is shown, and the current
                            // list stays on screen.
                            CommonUtils.toast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.toast("请稍后重试");
                    }
                }
            });
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
        }
    }

    /**
     * 解除合作弹框
     *
     * @param index
     */
    private void onDismiss(int index) {
        // The index is read once for the team name and again on confirm for team_id. It must still
        // point at the same row when the user confirms.
        new AlertDialog.Builder(this)
                .setTitle("解除合作")
                .setMessage("是否解除与<" + merchants.get(index).getTeam_name() + ">的合作关系? 解除后关联后，需重新登录。方可继续正常使用")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确认解除", (dialog, which) -> {
                    // Connectivity is checked with the application context, because this lambda
                    // runs inside the dialog callback.
                    if (HttpGetUtils.isOpenNetwork(RunFastApplication.getAppInstance())) {
                        // The team id is sent as a form field through String.valueOf, so a null id
                        // becomes the text "null".
                        OkHttpUtils.post().url(UrlConstants.CANCEL_COURIER_RELATE_TEAM)
                                .headers(CommonUtils.getHeader())
                                .addParams("team_id", String.valueOf(merchants.get(index).getTeam_id()))
                                .tag(CooperationTeamActivity.class)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                CommonUtils.toast("请稍后重试");
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    int code = jsonObject.getIntValue("code");
                                    // On success the list is reloaded in the background and the
                                    // non-cancelable re-login dialog opens at once. The refreshed
                                    // list may arrive behind that dialog.
                                    if (code == 200) {
                                        dialog.dismiss();
                                        /*退出登录*/
                                        getRelateTeams();
                                        quitLogin();
                                    } else {
                                        // On failure the list is also reloaded so it matches the
                                        // server, and the server message is shown in its own
                                        // dialog after this one is dismissed.
                                        getRelateTeams();
                                        dialog.dismiss();
                                        new AlertDialog.Builder(CooperationTeamActivity.this)
                                                .setMessage(jsonObject.getString("message"))
                                                .setPositiveButton("知道了", (da, witch) -> da.dismiss())
                                                .show();
                                    }

                                } catch (JSONException e) {
                                    // Each branch that ends the request dismisses the confirmation
                                    // dialog itself, because the positive button's handler does
                                    // not dismiss it.
                                    e.printStackTrace();
                                    CommonUtils.toast("请稍后重试");
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        dialog.dismiss();
                        CommonUtils.toast("没有网络连接，请连接网络");
                    }
                }).show();
    }

    /**
     * Runs the same cancel-and-relogin flow as onDismiss, but through CommonTipsPop. The confirm
     * callback receives the popup so each outcome can close it.
     */
    private void onDismissWithPop(int index) {
        new CommonTipsPop(this,
                "提示",
                "是否解除与<" + merchants.get(index).getTeam_name() + ">的合作关系? 解除后关联后，需重新登录。方可继续正常使用",
                "确认解除",
                "取消",
                popupView -> {
                    if (HttpGetUtils.isOpenNetwork(RunFastApplication.getAppInstance())) {
                        OkHttpUtils.post().url(UrlConstants.CANCEL_COURIER_RELATE_TEAM)
                                .headers(CommonUtils.getHeader())
                                .addParams("team_id", String.valueOf(merchants.get(index).getTeam_id()))
                                .tag(CooperationTeamActivity.class)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                CommonUtils.toast("请稍后重试");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    int code = jsonObject.getIntValue("code");
                                    if (code == 200) {
                                        popupView.dismiss();
                                        /*退出登录*/
                                        getRelateTeams();
                                        quitLogin();
                                    } else {
                                        getRelateTeams();
                                        popupView.dismiss();
                                        new AlertDialog.Builder(CooperationTeamActivity.this)
                                                .setMessage(jsonObject.getString("message"))
                                                .setPositiveButton("知道了", (da, witch) -> da.dismiss())
                                                .show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.toast("请稍后重试");
                                    popupView.dismiss();
                                }
                            }
                        });
                    } else {
                        popupView.dismiss();
                        CommonUtils.toast("没有网络连接，请连接网络");
                    }
                    // The Kotlin Function1 callback expects a Unit result, so the Java lambda has
                    // to return null.
                    return null;
                },
                view -> {
                    // The cancel callback only closes the popup and sends no request.
                    view.dismiss();
                    return null;
                }
        ).show(false);
    }


    /**
     * 解除协同后直接退出登录
     */
    private void quitLogin() {
        // Because the dialog cannot be cancelled, the re-login button, which calls
        // CommonUtils.logout, is the only way to close it.
        new AlertDialog.Builder(this)
                .setTitle("解除成功")
                .setMessage("需重新登录,方可继续正常使用")
                .setCancelable(false)
                .setPositiveButton("重新登录", (dialog, which) -> CommonUtils.logout())
                .show();

    }

    private void selectTeam(int index) {
        // The team id is passed straight to addParams here, while the dismiss requests wrap it in
        // String.valueOf.
        OkHttpUtils.post().url(UrlConstants.SELECT_TEAM)
                .headers(CommonUtils.getHeader())
                .addParams("team_id", merchants.get(index).getTeam_id())
                .tag(CooperationTeamActivity.class)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // On success NormalModeActivity starts as the root of a new task and this
                    // activity finishes.
                    if (code == 200) {
                        CommonUtils.toast("切换成功");

                        Intent intent = new Intent(CooperationTeamActivity.this, NormalModeActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the current
                        // task, so back cannot return to this screen or anything before it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        CooperationTeamActivity.this.startActivity(intent);
                        finish();
                    } else {

                        CommonUtils.toast(jsonObject.getString("message"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.toast("网络异常");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and edit buttons register this listener. The default branch covers any
        // other view passed in.
        switch (v.getId()) {
            case R.id.btn_back:
                // When a team must be chosen, the back button only shows a prompt and the activity
                // stays open.
                if (need_select_team == 1) {
                    CommonUtils.toast("请选择团队");
                    return;
                }
                finish();
                break;
            case R.id.btn_edit:
                // Each press flips between 0 and 1. setStatus triggers a full rebind, so the
                // button label and the rows change together.
                if (adapterStatus == 0) {   //如果是非编辑状态，点击去编辑状态
                    adapterStatus = 1;
                    adapter.setStatus(adapterStatus);
                    btnEdit.setText("取消编辑");
                } else {    //如果是编辑状态，点击去非编辑状态
                    adapterStatus = 0;
                    adapter.setStatus(adapterStatus);
                    btnEdit.setText("编辑");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 单击切换团队
     *
     * @param position
     */
    private void itemClick(int position) {
        // selectTeam runs only from the positive button. Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("确认切换<" + merchants.get(position).getTeam_name() + ">为当前服务团队？")
                .setPositiveButton("确认", (dialog, which) -> selectTeam(position))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onBackPressed() {
        // This applies the same rule as the back button in onClick to the system back.
        if (need_select_team == 1) {
            CommonUtils.toast("请选择团队");
            return;
        }
        super.onBackPressed();
    }

    /**
     * Binds one row per merchant. Its status field decides whether the dismiss button is shown and
     * whether rows can be clicked.
     */
    public class CooperationTeamAdapter extends RecyclerView.Adapter<CooperationTeamAdapter.ViewHolder> {
        private ArrayList<CooperationMerchant> mData;
        private int status = 0;


        public CooperationTeamAdapter(ArrayList<CooperationMerchant> mData) {
            // The list reference is stored, not copied, so the activity's merchants and this mData
            // are the same object.
            this.mData = mData;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            // Passing false for attachToRoot leaves attaching the row view to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooperation_tuandui, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            CooperationMerchant merchant = mData.get(position);

            holder.tvName.setText(merchant.getTeam_name());
            holder.tvTel.setText(merchant.getTel());
            holder.tvAddress.setText(merchant.getAddress());
            // The dismiss button shows only in edit mode, when status is not 0.
            holder.btnDismissCooperation.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            // Comparing "1".equals(...) treats a null selected value as not selected. Example:
            // selected "1" shows the check icon and a name margin of 0, while null or "0" hides
            // the icon and sets a 15dp margin.
            holder.ivSelect.setVisibility("1".equals(merchant.getSelected()) ? View.VISIBLE : View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.tvName.getLayoutParams();
            if ("1".equals(merchant.getSelected())) {
                layoutParams.setMarginStart(DisplayUtilsKt.dp2px(0));
            } else layoutParams.setMarginStart(DisplayUtilsKt.dp2px(15));

            // Listeners are set again on every bind because recycled holders still hold listeners
            // for their previous position.
            holder.btnDismissCooperation.setOnClickListener(v -> onDismiss(position));

            holder.itemView.setOnClickListener(view -> itemClick(position));
            // This call must come after setOnClickListener, because setting a listener makes the
            // view clickable again. In edit mode this turns row taps off.
            holder.itemView.setClickable(status == 0);

            // Clicks on the phone button are throttled to one per 500 ms. The handler reads the
            // backup contact phone from merchants, which is the same list as mData.
            ViewKt.throttleClicks(holder.telButton, 500L, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    DialogUtils.INSTANCE.telBottomPop(CooperationTeamActivity.this, merchants.get(position).getBackup_contact_tel());
                    return null;
                }
            });

            // The enabled state is reset on every bind, because a recycled holder may still be
            // disabled from a row that had an appeal status.
            holder.btnDismissCooperation.setEnabled(true);
            // A null or empty appeal status hides the label and keeps dismiss enabled. Any other
            // value disables dismiss and shows the label: "0" sets blue under-review text and "-1"
            // sets red rejected text. Any other value keeps the label's previous text and color.
            if (TextUtils.isEmpty(merchant.getAppeal_status())) {
                // 默认没有状态
                holder.tvStatus.setVisibility(View.GONE);
            } else {
                holder.btnDismissCooperation.setEnabled(false);
                holder.tvStatus.setVisibility(View.VISIBLE);
                if (merchant.getAppeal_status().equals("0")) {
                    holder.tvStatus.setText("审核中");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_blue));
                } else if (merchant.getAppeal_status().equals("-1")) {
                    holder.tvStatus.setText("被拒绝");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_red));
                }
            }

        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it always matches what the activity last loaded.
            return mData.size();
        }


        /**
         * Looks up each row's child views once at inflation so binding does not repeat
         * findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivSelect;
            TextView tvName;
            TextView tvTel;
            Button btnDismissCooperation;   /*解除关联按钮*/
            TextView tvAddr;
            TextView tvAddress;
            TextView tvStatus;
            Button telButton;

            public ViewHolder(View itemView) {
                super(itemView);
                ivSelect = itemView.findViewById(R.id.iv_select);   /*选中标志图标*/
                tvName = itemView.findViewById(R.id.tv_name);  /*合作团队名*/
                tvTel = itemView.findViewById(R.id.tv_tel); /*合作团队联系方式*/
                btnDismissCooperation = itemView.findViewById(R.id.btn_dismiss_cooperation);   /*解除关联按钮*/
                tvAddr = itemView.findViewById(R.id.tvAddr);
                tvAddress = itemView.findViewById(R.id.tv_address); /*合作团队地址文本*/
                tvStatus = itemView.findViewById(R.id.tv_status);
                telButton = itemView.findViewById(R.id.btn_tel);
            }
        }

        /**
         * Rebinds every row so the dismiss button visibility and row clickability both follow the
         * new status.
         */
        public void setStatus(int status) {
            this.status = status;
            notifyDataSetChanged();
        }
    }
}
