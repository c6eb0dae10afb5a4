/*
 * Renders chat messages of type 106 as a bot task tip: the message text in an agent-side
 * container, plus a themed "view details" link. Shared binding and background drawables come from
 * BaseMsgAdapter. Tapping the link posts PageHoppingEvent 1010 with the tip's task id under
 * "task_code", the same event that TaskListAdapter sends for a task row.
 */
package net.garrimex.ui.adapter.cs.agent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.ui.adapter.ViewHolder;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.model.rpa.msg.BotMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.bot.TaskTip;
import net.garrimex.ui.adapter.cs.BaseMsgAdapter;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class AgentTaskTipAdapter extends BaseMsgAdapter {
    public AgentTaskTipAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    public boolean isForViewType(Message item, int position) {
        // Only message type 106 is routed to this delegate, and its layout below must match that
        // type.
        return item.getMsgType() == 106;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_msg_agent_task_tip");
    }

    @Override
    public void convert(ViewHolder holder, Message rpaMessage, int position) {
        // The base binding always runs. The tip-specific parts run only for a BotMessage, so any
        // other type-106 message keeps just the base binding.
        super.convert(holder, rpaMessage, position);
        if (rpaMessage instanceof BotMessage) {
            BotMessage botMessage = (BotMessage) rpaMessage;
            LinearLayout container = holder.getView(getViewId("garrimex_agent_faq_container"));
            // The container uses the agent-side background, mirrored according to isCurrentRtl.
            container.setBackground(getAdminBackgroundDrawable(isCurrentRtl, false));
            TextView tvText = holder.getView(getViewId("garrimex_tv_task_tip"));
            Styles.reRenderTextView(tvText, botMessage.getContent(), Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.8));
            TextView tvDetails = holder.getView(getViewId("garrimex_tv_learn_more"));
            Styles.reRenderTextView(tvDetails, ResResolver.getString("garrimex_view_details"), Color.parseColor(GarrimexConfig.ThemeColors.highlightedTextColor));
            tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task tip is read at click time, not at bind time. When there is no tip,
                    // the tap does nothing.
                    TaskTip taskTip = botMessage.getTaskTip();
                    if (taskTip != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("task_code", taskTip.getTaskId());
                        EventBus.getDefault().post(new PageHoppingEvent(1010, bundle));
                    }
                }
            });
        }
    }
}
