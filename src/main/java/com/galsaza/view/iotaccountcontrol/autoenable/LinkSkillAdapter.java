/*
 * Lists LPIoTSkillInfo entries in a RecyclerView, one row per skill, each row showing the skill's
 * skillName next to a tinted arrow icon inflated from item_iot_link_skill_home. The owner supplies
 * the list through setSkills and receives taps through setListener as the row's adapter position,
 * which it can use to index the same list. setSkills only replaces the reference and does not
 * notify the adapter, so the caller refreshes the adapter after changing the list.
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

public class LinkSkillAdapter extends RecyclerView.Adapter<LinkSkillAdapter.LinkSkillHolder> {

    private List<LPIoTSkillInfo> skills = new ArrayList<>();
    private Context context;
    private LinkSkillClickListener listener;

    public void setSkills(List<LPIoTSkillInfo> skills) {
        this.skills = skills;
    }

    public LinkSkillAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind ever runs against it.
        return skills == null ? 0 : skills.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LinkSkillHolder holder, int position) {
        LPIoTSkillInfo skill= skills.get(position);

        // A skill with an empty name gets a blank label and no click listener, so a recycled
        // holder does not keep the previous row's text or click listener.
        if (StringUtils.isEmpty(skill.skillName)) {
            holder.tv_info_label.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.tv_info_label.setText(skill.skillName);

        holder.tv_info_label.setTextColor(ThemeColors.blackColor);
        // The arrow is rebuilt from the app's resources and tinted on every bind, using a state
        // list made from the highlight and progress colors.
        Drawable par = SkinStrings.tintDrawable(SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_local_more)), SkinStrings.createColorStateList(ThemeColors.highlightColor, ThemeColors.progressColor));
        holder.vmore.setImageDrawable(par);
        // Making the icon disabled and non-clickable leaves any touch on it to the row's own click
        // listener.
        holder.vmore.setClickable(false);
        holder.vmore.setEnabled(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the row is tapped, so a listener set after
                // binding still works; with none set, taps do nothing. The position passed is the
                // one captured at bind time.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public LinkSkillHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_iot_link_skill_home, parent, false);
        return new LinkSkillHolder(convertView);
    }

    public void setListener(LinkSkillClickListener listener) {
        this.listener = listener;
    }

    public class LinkSkillHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_info_label;
        ImageView vmore;

        public LinkSkillHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            tv_info_label = itemView.findViewById(R.id.tv_info_label);
            vmore = itemView.findViewById(R.id.vmore);
        }
    }

    public interface LinkSkillClickListener {
        void onItemClick(int position);
    }
}
