/*
 * Shows a bottom dialog with a ReplyInputView and turns the user's input into messages for an
 * ITaskEventListener, which is TaskDetailFragment. Typed text becomes one UserMessage. A chosen
 * file is reported twice: first at status 4, before upload, then again after UploadFileHelper
 * calls back, either at status 2 with the returned URL or at status 3 with the local path kept.
 * The listener must be set through setOnUserReplyListener before input arrives, or the messages
 * are dropped. Closing the dialog in any way recycles the permission state.
 */
package net.garrimex.ui.task.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.ui.dialog.AlertDialog;
import net.garrimex.core.util.permission.GarriMexPermissions;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.task.widget.ReplyInputView;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.UploadFileHelper;

/**
 * 工单的回复输入框封装类
 */
public class TaskReplyComposer implements DialogInterface.OnDismissListener, ReplyInputView.OnUserInputListener {

    private ITaskEventListener taskEventListener;
    /**
     * Holds the dialog from the latest showReplyComposer call. A retry from the detail page can
     * call onUserConfirmAttachment without a dialog ever being shown, so it may still be null.
     */
    private AlertDialog dialog;

    public TaskReplyComposer() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Permission state in GarriMexPermissions is released whenever the composer dialog closes,
        // whether by sending or by an outside tap.
        GarriMexPermissions.getInstance().recycle();
    }

    @Override
    public void onUserConfirmAttachment(final int msgType, final File file) {
        final FileMessage fileMsg = new FileMessage(msgType, file.getPath());
        // The timestamp set here is the key that refreshMessageStatus later uses to find this
        // message in the reply list.
        fileMsg.setMsgStatus(4);
        fileMsg.setTimestamp(System.currentTimeMillis());
        fileMsg.setFileInfo(file.getName(), file.length());
        if (null != taskEventListener) {
            taskEventListener.onUserReply(fileMsg);
        }

        UploadFileHelper.getInstance().setOnUploadFileListener(new UploadFileHelper.OnUploadFileListener() {
            @Override
            public void onFileUploaded(String url) {
                boolean isEmpty = TextUtils.isEmpty(url);
                fileMsg.setMsgStatus(isEmpty ? 3 : 2);
                // On an empty URL the content stays the local path, which lets a retry rebuild the
                // File from it.
                fileMsg.setContent(isEmpty ? fileMsg.getContent() : url);
                fileMsg.setRequestParams(UploadFileHelper.getUploadRequestParams(msgType, url, file, ""));
                fileMsg.setMsgType(msgType);
                if (null != taskEventListener) {
                    taskEventListener.onUserReply(fileMsg);
                }
            }
        }).performUpload(file);

        // The dialog is closed right after the upload starts. The upload result arrives later
        // through the listener above.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onUserSend(String replyContent) {
        // Empty text is not sent, but the dialog is still closed.
        if (null != taskEventListener && !TextUtils.isEmpty(replyContent)) {
            UserMessage userMsg = Message.getUserTextMsg(replyContent);
            userMsg.setRequestParams(replyContent, 1, 1);
            taskEventListener.onUserReply(userMsg);
        }

        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void setOnUserReplyListener(ITaskEventListener taskEventListener) {
        this.taskEventListener = taskEventListener;
    }

    /**
     * A new input view and dialog are built on every call, and the field is replaced with the
     * newest dialog.
     */
    public void showReplyComposer(TaskDetailFragment fragment, Context context) {
        ReplyInputView inputView = new ReplyInputView(context);
        inputView.setHostFragment(fragment);
        inputView.setOnUserInputListener(this);
        dialog = new AlertDialog.Builder(context)
                .setContentView(inputView)
                .fromBottom(true)
                .setCancelableOntheOutside(true)
                .fullWidth()
                .create();
        View inputContainer = dialog.findViewById(ResResolver.getViewId("garrimex_ll_input"));
        inputContainer.setBackgroundColor(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.backgroundColor, 1.0));
        // Clearing these flags lets the dialog window take focus and the input method, and the
        // soft-input mode then shows the keyboard when the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

}
