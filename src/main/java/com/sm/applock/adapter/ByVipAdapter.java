/*
 * Binds a list of PriceDetail packages to rows showing name, price with a yuan suffix, and
 * description. The index in selected is the only state: it starts at 0, so the first row is
 * highlighted before any tap. A tap moves it, redraws every row and then notifies the optional
 * listener with the tapped index.
 */
package com.sm.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.applock.R;
import com.sm.applock.bean.PriceDetail;

import java.util.List;

// VIP packages, one row each; the chosen row (the first until one is tapped) is highlighted.
public class ByVipAdapter extends RecyclerView.Adapter<ByVipAdapter.Holder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context context;
    private final List<PriceDetail> priceDetails;
    private OnItemClickListener onItemClickListener;
    /**
     * Adapter position of the highlighted row; with an empty list no row matches 0, so nothing is
     * highlighted.
     */
    private int selected = 0;

    public ByVipAdapter(Context context, List<PriceDetail> priceDetails) {
        this.context = context;
        this.priceDetails = priceDetails;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_buy_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PriceDetail priceDetail = priceDetails.get(position);
        holder.tv_goods_name.setText(priceDetail.getGoodsName());
        holder.tv_goods_price.setText(priceDetail.getPriceNow() + "元");
        holder.tv_goods_description.setText(priceDetail.getGoodsDescription());
        // setSelected runs on every bind, so a recycled row drops a highlight it had for an
        // earlier position.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at click time because the position passed to
            // onBindViewHolder can be stale once rows move. NO_POSITION means the row is not
            // currently bound to a position, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            selected = pos;
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return priceDetails.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_goods_name, tv_goods_price, tv_goods_description;

        Holder(View itemView) {
            super(itemView);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_goods_description = itemView.findViewById(R.id.tv_goods_description);
        }
    }
}
