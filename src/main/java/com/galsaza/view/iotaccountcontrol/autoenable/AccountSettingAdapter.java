/*
 * Shows a list of strings in a RecyclerView, one row per string, each row a label beside a tinted,
 * non-interactive arrow icon inflated from item_iot_account_setting. The owner supplies the list
 * through setItems and a click listener through setListener. A tap on a non-empty row reports the
 * adapter position captured at bind time, which the owner can use to index the same list. setItems
 * only swaps the reference and does not notify the adapter, so the caller refreshes the adapter
 * itself after changing the list.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StringUtils;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingAdapter extends RecyclerView.Adapter<AccountSettingAdapter.AccountSettingHolder> {

    private List<String> items = new ArrayList<>();
    private Context context;
    private AccountSettingClickListener listener;

    public void setItems(List<String> items) {
        this.items = items;
    }

    public AccountSettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so after setItems(null) onBindViewHolder is never
        // called against it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AccountSettingHolder holder, int position) {
        String skill= items.get(position);

        // An empty item clears the label and the click listener, then returns before binding the
        // rest.
        if (StringUtils.isEmpty(skill)) {
            holder.tv_info_label.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.tv_info_label.setText(skill);

        holder.tv_info_label.setTextColor(ThemeColors.blackColor);
        // The arrow drawable is wrapped and tinted with a two-color state list built from the
        // highlight and progress colors, and it is rebuilt from the app's resources on every bind.
        Drawable par = SkinStrings.tintDrawable(SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_local_more)), SkinStrings.createColorStateList(ThemeColors.highlightColor, ThemeColors.progressColor));
        holder.vmore.setImageDrawable(par);
        // A non-clickable, disabled icon does not consume touches, so a tap on it reaches the
        // row's own click listener.
        holder.vmore.setClickable(false);
        holder.vmore.setEnabled(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the row is tapped, so a listener set after
                // binding still gets the tap; with none set, the tap is ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public AccountSettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_iot_account_setting, parent, false);
        return new AccountSettingHolder(convertView);
    }

    public void setListener(AccountSettingClickListener listener) {
        this.listener = listener;
    }

    public class AccountSettingHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_info_label;
        ImageView vmore;

        public AccountSettingHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            tv_info_label = itemView.findViewById(R.id.tv_info_label);
            vmore = itemView.findViewById(R.id.vmore);
        }
    }

    public interface AccountSettingClickListener {
        void onItemClick(int position);
    }
}
