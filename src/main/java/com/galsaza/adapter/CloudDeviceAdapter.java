/*
 * Shows cloud devices with name, UID and connection status, and tracks a single selected row. A
 * tap stores the row's position as the selection and redraws the whole list, so the previous row
 * loses its highlight. The list comes from setDevices and may be null, in which case the list
 * shows no rows.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;

import java.util.List;

public class CloudDeviceAdapter extends RecyclerView.Adapter<CloudDeviceAdapter.CloudDeviceViewHolder> {
    private LayoutInflater inflater;
    private List<ProjectDeviceListCallBack.Result> devices;
    /**
     * -1 means no row is selected; the value is not cleared when setDevices replaces the list.
     */
    private int selectedPosition = -1;

    public CloudDeviceAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CloudDeviceViewHolder holder, int position) {
        ProjectDeviceListCallBack.Result data = devices.get(position);
        holder.nameView.setText(data.getDeviceName());
        holder.uidView.setText(data.getDeviceUid());
        holder.statusView.setText(data.getConnect_status());

        // Selected rows are black with white text, others white with dark grey text; both branches
        // set every color because holders are reused.
        if (selectedPosition == position) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#000000"));
            holder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.uidView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.nameView.setTextColor(Color.parseColor("#333333"));
            holder.uidView.setTextColor(Color.parseColor("#333333"));
            holder.statusView.setTextColor(Color.parseColor("#333333"));
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the selection, and a full refresh
                // repaints both the old and the new selected row.
                setSelectedPosition(position);
                notifyDataSetChanged();
            }
        });

    }

    public void setDevices(List<ProjectDeviceListCallBack.Result> devices) {
        // Does not refresh the view; callers need to call notifyDataSetChanged after replacing the
        // list.
        this.devices = devices;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public CloudDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CloudDeviceViewHolder(inflater.inflate(R.layout.layout_cloud_device_item, parent, false));
    }

    public static class CloudDeviceViewHolder extends RecyclerView.ViewHolder {
        public CloudDeviceViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView;
            nameView = itemView.findViewById(R.id.cloud_device_name);
            uidView = itemView.findViewById(R.id.cloud_device_uid);
            statusView = itemView.findViewById(R.id.cloud_device_status);

            // Replaces the row root assigned above, so the background and click handler go to the
            // cloud_device_item view inside the row.
            this.itemLayout = itemView.findViewById(R.id.cloud_device_item);
        }

        private View itemLayout;
        private TextView nameView;
        private TextView uidView;
        private TextView statusView;
    }

}
