/*
 * Renders an order's delivery timeline as a vertical list, one row per OrderTimeinfo showing time,
 * name, phone and title. The host hands in the list through setDatas and then triggers a refresh.
 * The adapter keeps that same list reference and reads it on every count and bind. Row styling
 * depends on position: the first row is blue, later rows are grey, and the connector line is
 * hidden on the last row. Tapping a phone number passes it to CommonUtils.call.
 */
package com.evsatro.normalMode.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.runfastpeisong.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.OrderTimeinfo;
import com.evsatro.util.CommonUtils;

import java.util.List;

public class DeliveryRouteAdapter extends RecyclerView.Adapter<DeliveryRouteAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied. It must be set through setDatas before the RecyclerView asks
     * for a count, since getItemCount reads it directly.
     */
    private List<OrderTimeinfo> mDatas;

    public DeliveryRouteAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_delivery_route, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The one-item case is checked first because a lone row is both first and last: it gets
        // the blue first-row style but no connector line. For three items, row 0 is blue with a
        // line, row 1 is grey with a line, and row 2 is grey without one.
        if (mDatas.size() == 1) {
            holder.ivBlue.setVisibility(View.VISIBLE);
            holder.ivGrey.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
        } else if (position == 0) {
            holder.ivBlue.setVisibility(View.VISIBLE);
            holder.ivGrey.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
        } else if (position == mDatas.size() - 1) {
            holder.ivBlue.setVisibility(View.GONE);
            holder.ivGrey.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));

        } else {
            holder.ivBlue.setVisibility(View.GONE);
            holder.ivGrey.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));

        }
        holder.tvTime.setText(mDatas.get(position).getTime());
        holder.tvName.setText(mDatas.get(position).getName());
        holder.tvTel.setText(mDatas.get(position).getTel());
        // Replaces the colour set above so the phone number is blue on every row, grey rows
        // included.
        holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
        // The lambda captures this bind's position and reads the phone from mDatas when tapped. It
        // then passes that phone to CommonUtils.call with the context given to the constructor.
        holder.tvTel.setOnClickListener(v -> {
            String tel = mDatas.get(position).getTel();
            CommonUtils.call(mContext,tel);
        });
        holder.tvRoute.setText(mDatas.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each row view once at creation, so binding only sets colours, visibility and text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivGrey;
        ImageView ivBlue;
        TextView tvRoute;
        TextView tvName;
        TextView tvTel;
        TextView tvTime;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            ivGrey = itemView.findViewById(R.id.iv_grey);
            line = itemView.findViewById(R.id.line);
            ivBlue = itemView.findViewById(R.id.iv_blue);
            tvRoute = itemView.findViewById(R.id.tv_route);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTel = itemView.findViewById(R.id.tv_tel);
            tvTime = itemView.findViewById(R.id.tv_time);
        }

    }

    /**
     * Stores the given list as is and does not refresh. Callers follow with notifyDataSetChanged,
     * as the fragment does after a response.
     */
    public void setDatas(List<OrderTimeinfo> datas) {
        mDatas = datas;
    }

}
