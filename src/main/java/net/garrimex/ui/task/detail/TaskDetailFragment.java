/*
 * Shows one task in detail: its status steps, a feedback widget, the reply history and the
 * original content. The data is loaded once through the presenter by the task code from the
 * arguments and handed back in refreshTaskContent. Replies go from the reply button to a
 * TaskReplyComposer, which calls onUserReply for text and file messages. onUserReply adds the
 * message to the list and sends it through the presenter only at status 2, and
 * refreshMessageStatus later marks it 1 on success or 3 on failure, found by timestamp. The bottom
 * container switches among the resolve-confirm view, the evaluation view and nothing, depending on
 * whether the task is finished, resolved and evaluated.
 */
package net.garrimex.ui.task.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.ui.BaseFragment;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.core.util.permission.GarriMexPermissions;
import net.garrimex.data.attachment.AttachmentPicker;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.data.logic.task.TaskDetailPresenter;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.utils.RichSlicer;
import net.garrimex.data.model.task.TaskDetailEntity;
import net.garrimex.ui.adapter.TaskReplyListAdapter;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.task.widget.TaskEvaluateServiceView;
import net.garrimex.ui.task.widget.TaskRevolveConfirmView;
import net.garrimex.ui.task.widget.TaskUrgingView;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.ui.widget.StepView;
import net.garrimex.utils.DateFormatUtil;
import net.garrimex.utils.DebounceHelper;
import net.garrimex.utils.FastClickValidator;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.UploadFileHelper;

/**
 * 工单详情页面
 */
public class TaskDetailFragment extends BaseFragment<TaskDetailPresenter> implements View.OnClickListener, ITaskEventListener {

    private StepView stepView;
    private TaskUrgingView taskUrgingView;
    private GarriMexButton btnReply;
    private ViewGroup bottomContainer;
    private TextView tvTaskTime;
    private String taskCode;
    private LinearLayout llTaskContent;
    private TaskReplyListAdapter replyListAdapter;
    private TaskReplyComposer replyComposer;

    public static TaskDetailFragment newInstance(Bundle args) {
        TaskDetailFragment fragment = new TaskDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleBeforeDataPrepared(Bundle arguments) {
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(false));
        // A missing task code becomes an empty string, and that is still what gets sent to the
        // presenter.
        taskCode = arguments.getString("task_code", "");
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_task_detail");
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_rl_root");
    }

    @Override
    protected void initEventAndData(View root) {
        replyComposer = new TaskReplyComposer();
        RelativeLayout rlStatus = get("garrimex_rl_status");
        TextView tvStepTitle = get("garrimex_tv_status_title");
        stepView = get("garrimex_step_view");
        taskUrgingView = get("garrimex_v_evaluate");
        taskUrgingView.setOnTaskEventListener(this);
        RelativeLayout rlReply = get("garrimex_rl_reply");
        TextView tvReplyTitle = get("garrimex_tv_reply_title");
        RecyclerView rvReply = get("garrimex_rv_reply");
        btnReply = get("garrimex_btn_reply");
        RelativeLayout rlTask = get("garrimex_rl_task");
        TextView tvTaskTitle = get("garrimex_tv_task_title");
        tvTaskTime = get("garrimex_tv_task_time");
        llTaskContent = get("garrimex_ll_task_content");
        bottomContainer = get("garrimex_bottom_container");
        bottomContainer.setBackgroundColor(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.backgroundColor, GarrimexConfig.ThemeColors.alpha));

        int themeBackground = Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.backgroundColor, GarrimexConfig.ThemeColors.alpha);
        rlStatus.setBackground(Styles.getDrawable(themeBackground, 0));
        rlReply.setBackground(Styles.getDrawable(themeBackground, 0));
        rlTask.setBackground(Styles.getDrawable(themeBackground, 0));
        int textColor = Color.parseColor(GarrimexConfig.ThemeColors.textColor);
        Styles.reRenderTextView(tvStepTitle, ResResolver.getString("garrimex_task_status"), textColor);
        Styles.reRenderTextView(tvReplyTitle, ResResolver.getString("garrimex_reply_content"), textColor);
        Styles.reRenderTextView(tvTaskTitle, ResResolver.getString("garrimex_task_content"), textColor);
        // Vertical scrolling is turned off for the reply list, so the list itself does not scroll.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Reverse layout draws adapter position 0 at the bottom, so the last entries in the data
        // list appear at the top.
        linearLayoutManager.setReverseLayout(true);
        rvReply.setLayoutManager(linearLayoutManager);
        replyListAdapter = new TaskReplyListAdapter(getContext(), this);
        replyListAdapter.setOnAdapterEventWrapper(new OnAdapterEventWrapper() {
            @Override
            public void onRetrySendingMessage(int position, Message msg) {
                // On retry, text messages and file messages still at status 4 are removed, and
                // onUserReply adds them again. Other file messages stay in place and only their
                // status changes. The failed message is sent again as ready to send; a file whose
                // upload failed is uploaded again.
                if (msg instanceof FileMessage && msg.getRequestParams().optString("content").isEmpty()) {
                    replyListAdapter.remove(position);
                    replyComposer.onUserConfirmAttachment(msg.getMsgType(), new File(msg.getContent()));
                    return;
                }
                if (!(msg instanceof FileMessage) || msg.getMsgStatus() == 4) {
                    replyListAdapter.remove(position);
                }
                // For a file message that stays in place, onUserReply does not re-add it because
                // its status is no longer 4. It goes straight to the presenter.
                msg.setMsgStatus(2);
                onUserReply(msg);
            }
        });
        rvReply.setAdapter(replyListAdapter);
        btnReply.useSmallSize().setText(ResResolver.getString("garrimex_reply"));
        btnReply.setOnClickListener(this);
        mPresenter.requestTaskContent(taskCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AttachmentPicker，接收App的选择回调
        AttachmentPicker.INSTANCE.onAttachmentRequestResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored by FastClickValidator, so a double tap does not open two
        // composers.
        if (FastClickValidator.validate(0.5F)) {
            if (v.getId() == ResResolver.getViewId("garrimex_btn_reply")) {
                replyComposer.showReplyComposer(this, getContext());
                replyComposer.setOnUserReplyListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload listener set by the composer leads back to this fragment through onUserReply,
        // so it is cleared here. Otherwise an upload finishing after destroy would call into a
        // dead fragment.
        UploadFileHelper.getInstance().setOnUploadFileListener(null);
    }

    /**
     * Shows the evaluation as a local message at once, sends it to the presenter, and then clears
     * the bottom container. Only satisfy and tags go into the shown message, while suggest is also
     * sent to the presenter.
     */
    @Override
    public void onEvaluated(int satisfy, String suggest, String tags) {
        UserMessage userMsg = mPresenter.buildEvaluationMessage(satisfy, tags, System.currentTimeMillis());
        replyListAdapter.update(userMsg);
        mPresenter.onUserEvaluate(taskCode, satisfy, suggest, tags);
        updateRatingStatus(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to GarriMexPermissions; super is not called.
        GarriMexPermissions.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onResolutionSelected(boolean resolved) {
        // Whatever the answer, the confirm view is replaced by the evaluation view, because
        // updateRatingStatus(false) adds it.
        mPresenter.onUserResolve(taskCode, resolved);
        updateRatingStatus(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new UpdateTitleEvent(1, null, ResResolver.getString("garrimex_my_task")));
    }

    @Override
    public void onUrged(final boolean isHelpful, final int count) {
        // Urge feedback passes through DebounceHelper with a delay of 500, so quickly repeated
        // taps do not each reach the presenter directly.
        DebounceHelper.INSTANCE.debounce(new Runnable() {
            @Override
            public void run() {
                mPresenter.onUserFeedback(taskCode, isHelpful, count);
            }
        }, 500);
    }

    /**
     * Trace of the cases. A file at status 4 has not been uploaded yet, so it is only shown. A
     * file at any other status is already in the list, so it is not added again. It is sent at
     * status 2, or else marked failed. A text message is always added, then sent at status 2 or
     * marked failed.
     */
    @Override
    public void onUserReply(Message msg) {
        msg.setSource(2);
        if (msg instanceof FileMessage) {
            if (msg.getMsgStatus() == 4) {
                replyListAdapter.update(msg);
                return;
            }
        } else {
            replyListAdapter.update(msg);
        }

        if (msg.getMsgStatus() == 2) {
            mPresenter.onUserReply(taskCode, msg);
        } else {
            refreshMessageStatus(msg.getTimestamp(), false);
        }

    }

    /**
     * Searches from the end of the data list backwards and stops at the first matching timestamp.
     * With 5 messages, it checks indexes 4 down to 0. A match becomes status 1 on success or 3 on
     * failure, and only that row is redrawn.
     */
    public void refreshMessageStatus(long timeStamp, boolean succeed) {
        int position = replyListAdapter.getDataList().size();
        while (--position >= 0) {
            Message msg = replyListAdapter.getDataList().get(position);
            if (msg.getTimestamp() == timeStamp) {
                msg.setMsgStatus(succeed ? 1 : 3);
                replyListAdapter.notifyItemChanged(position);
                break;
            }
        }
    }

    public void refreshTaskContent(TaskDetailEntity taskDetail, List<Message> list) {
        stepView.update(taskDetail.getStayTime(), taskDetail.getStatusList(), taskDetail.getStatus());
        // Once the step view counts the task as finished, the reply button is hidden and no more
        // replies can be started.
        btnReply.setVisibility(stepView.isFinished() ? View.GONE : View.VISIBLE);
        taskUrgingView.setVisibility(taskDetail.isShowFeedback() ? View.VISIBLE : View.GONE);
        taskUrgingView.setupView(taskDetail.isViolationSla(), taskDetail.getBadFeedbackNum(), taskDetail.getGoodFeedbackNum());
        replyListAdapter.update(list);
        String timeStr = DateFormatUtil.dateFormat(taskDetail.getCreateTime(), null);
        Styles.reRenderTextView(tvTaskTime, timeStr);

        Message taskContentMessage = Message.getUserTextMsg(taskDetail.getContent());
        taskContentMessage.setSource(2);
        View taskItemView = new RichSlicer(getContext()).getRichTextMsg(taskContentMessage);
        // The task content is added as a new child view each time this method runs.
        llTaskContent.addView(taskItemView);

        // A finished but unresolved task first asks for confirmation through
        // TaskRevolveConfirmView. A resolved task shows the evaluation view only if it has not
        // been evaluated yet. An unfinished task leaves the bottom container as the layout built
        // it.
        if (taskDetail.isTaskFinished()) {
            if (!taskDetail.isResolve()) {
                bottomContainer.removeAllViews();
                TaskRevolveConfirmView confirmView = new TaskRevolveConfirmView(getContext());
                confirmView.setTaskEventListener(this);
                bottomContainer.addView(confirmView);
            } else {
                updateRatingStatus(taskDetail.isEvaluate());
            }
        }
    }

    /**
     * The container is always cleared first. An evaluated task ends with it empty, and otherwise a
     * fresh TaskEvaluateServiceView is added with this fragment as its listener.
     */
    public void updateRatingStatus(boolean isEvaluated) {
        bottomContainer.removeAllViews();
        if (!isEvaluated) {
            TaskEvaluateServiceView evaluateServiceView = new TaskEvaluateServiceView(getContext());
            evaluateServiceView.setTaskEventListener(this);
            bottomContainer.addView(evaluateServiceView);
        }
    }
}
