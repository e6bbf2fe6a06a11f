/*
 * Tests LinkSkillAdapter and AccountSettingAdapter as RecyclerView adapters. Holders are created
 * and bound by hand against a bare FrameLayout instead of being laid out in a list. Each test sets
 * a listener that collects the positions reported on row taps, binds positions directly and clicks
 * the item view. tearDown stops the app services of WAApplication.instance.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rows of the account-setting and skill lists: label, an arrow that lets taps through, taps by position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class SkillListAdaptersTest {

    @After
    public void tearDown() {
        WAApplication.instance.stopAllServices();
    }

    private static LPIoTSkillInfo skill(String name) {
        LPIoTSkillInfo skill = new LPIoTSkillInfo();
        skill.skillName = name;
        return skill;
    }

    @Test
    public void skillRowsShowTheNameAndReportTheTappedPosition() {
        LinkSkillAdapter adapter = new LinkSkillAdapter(WAApplication.instance);
        // The blank name at position 1 covers the empty case.
        adapter.setSkills(Arrays.asList(skill("ACME Home"), skill(""), skill("ACME Fan")));
        final List<Integer> taps = new ArrayList<>();
        adapter.setListener(taps::add);
        assertEquals(3, adapter.getItemCount());

        // One holder is bound twice, as recycling would do, so binding position 1 must clear the
        // text left from position 2.
        LinkSkillAdapter.LinkSkillHolder holder = adapter.onCreateViewHolder(new FrameLayout(WAApplication.instance), 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals("ACME Fan", ((TextView) holder.itemView.findViewById(R.id.tv_info_label)).getText().toString());
        View arrow = holder.itemView.findViewById(R.id.vmore);
        // The arrow is not clickable, so a tap on it passes through to the row.
        assertFalse(arrow.isClickable());
        holder.itemView.performClick();
        // A skill without a name leaves the recycled row blank and its tap reports nothing.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_info_label)).getText().toString());
        holder.itemView.performClick();
        // Only the tap on position 2 is reported; the tap on the nameless skill adds nothing.
        assertEquals(Arrays.asList(2), taps);

        // A null skills list gives a count of 0.
        adapter.setSkills(null);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void accountSettingRowsShowTheirText() {
        AccountSettingAdapter adapter = new AccountSettingAdapter(WAApplication.instance);
        adapter.setItems(Arrays.asList("Sign out", "Delete account"));
        final List<Integer> taps = new ArrayList<>();
        adapter.setListener(taps::add);
        AccountSettingAdapter.AccountSettingHolder holder = adapter.onCreateViewHolder(new FrameLayout(WAApplication.instance), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Delete account", ((TextView) holder.itemView.findViewById(R.id.tv_info_label)).getText().toString());
        // The reported position is the bound one, 1.
        holder.itemView.performClick();
        assertEquals(Arrays.asList(1), taps);
    }
}
