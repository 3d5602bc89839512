/*
 * Shows CloudDiskEntity rows in a RecyclerView, each built from the platform's activity_list_item
 * layout, with the entity's title as text and its cover image as the icon, drawn with rounded
 * corners. setList replaces the whole list and redraws it. A tap on a row passes the row's view
 * and position to the listener given through setOnItemClickListener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.CloudDiskEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;

import java.util.List;

public class CloudDiskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CloudDiskEntity> list;
    private ItemListeners.ItemClickListener onItemClickListener;

    public CloudDiskAdapter(Context context) {
        this.context = context;
    }

    public List<CloudDiskEntity> getList() {
        return list;
    }

    public void setList(List<CloudDiskEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemListeners.ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is needed; it adds nothing.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.activity_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CloudDiskEntity entity = list.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(entity.getTitle());
        ImageLoaderUtils.displayImage(entity.getCover_image(), (ImageView) holder.itemView.findViewById(android.R.id.icon), ImageOptionsUtils.getListOptions(15));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so it has to be set before any row is
                // tapped; position is the one captured at bind time.
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setList.
        return list == null ? 0 : list.size();
    }
}
