/*
 * Bottom panel that lets the user pick one or more options for an RPA step and submit them as a
 * user text message. setBottomViewEventListener hands the step and listener to the base class,
 * then configures the SelectView's mode, input-option flag, limits and option list. On confirm,
 * onClick reads the selection and builds display text plus a JSON array of option ids. It attaches
 * both to the request params and passes the message to mListener. onClick dereferences mStep and
 * mListener without null checks, so both must be set before the confirm button is pressed.
 */
package net.garrimex.ui.cs.bottom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.ui.cs.IServiceEventListener;
import net.garrimex.ui.cs.widget.SelectView;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.SoftInputUtil;
import net.garrimex.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomSelectView extends BottomBaseView implements View.OnClickListener {
    /**
     * Holds the options and the selection state that onClick reads on confirm.
     */
    private final SelectView selectView;

    public BottomSelectView(Context context) {
        this(context, null);
    }

    public BottomSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating into this view attaches the layout as its children, so the findViewById calls
        // below resolve inside it.
        View.inflate(context, ResResolver.getLayoutId("garrimex_bottom_select"), this);

        selectView = findViewById(ResResolver.getViewId("garrimex_select_view"));
        final GarriMexButton btnConfirm = findViewById(ResResolver.getViewId("garrimex_btn_confirm"));
        btnConfirm.setFullWidth();
        btnConfirm.setText(ResResolver.getString("garrimex_submit"));
        btnConfirm.setOnClickListener(this);

    }

    /**
     * With a step, a non-positive count means unlimited: 0 gives Integer.MAX_VALUE and 3 gives 3.
     * Without a step, the configured default applies.
     */
    protected int getMaxOptionCount() {
        if (mStep != null) {
            int maxOptionCount = mStep.getMaxOptionCount();
            return maxOptionCount <= 0 ? Integer.MAX_VALUE : maxOptionCount;
        }
        return GarrimexConfig.DefaultLimits.maxOptionCount;
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first. If the network check then fails, the click ends with
        // nothing sent.
        super.onClick(view);
        if (!AppInfoUtil.validateNetwork(getContext())) {
            return;
        }

        if (view.getId() == ResResolver.getViewId("garrimex_btn_confirm")) {
            final List<RPAStep.Option> selectedOptions = selectView.getSelectedOptions();
            final boolean isMultipleSelect = selectView.isMultipleSelect();
            // An empty selection shows a prompt toast and sends nothing.
            if (ListUtil.isListEmpty(selectedOptions)) {
                ToastUtil.INSTANCE.makeRawToast(getContext(), ResResolver.getString("garrimex_select_option"));

            } else {

                // Ids are collected in selection order for every selected option, in single-select
                // mode too.
                final JSONArray selectOptions = JsonHelper.getJsonArray();
                for (RPAStep.Option option : selectedOptions) {
                    selectOptions.put(option.getId());
                }
                String text;
                // Multiple choices are joined with " | ", so contents A and B give "A | B". Typed
                // input of input options is not added in this branch.
                if (isMultipleSelect) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedOptions.size(); i++) {
                        final RPAStep.Option selectedOption = selectedOptions.get(i);
                        if (i > 0) {
                            sb.append(" | ");
                        }
                        sb.append(selectedOption.getContent());
                    }
                    text = sb.toString();
                } else {

                    // Single select uses only the first option. An input option appends its typed
                    // text after a space, so "Other" and "blue" give "Other blue".
                    final RPAStep.Option selectedOption = selectedOptions.get(0);
                    text = selectedOption.getContent();
                    if (selectedOption.isInputOption()) {
                        String inputContent = selectedOption.getInputContent();
                        // A required input option with empty text shows a toast and returns before
                        // any message is built.
                        if (selectedOption.isInputOptionRequired() && TextUtils.isEmpty(inputContent)) {
                            ToastUtil.INSTANCE.makeRawToast(getContext(), ResResolver.getString("garrimex_enter_content"));
                            return;
                        }
                        text = String.format("%s %s", text, inputContent);
                    }
                }

                // The message shows the text, and its request params carry the same text, the
                // step's input format and the selectOptions id array.
                final Message message = Message.getUserTextMsg(text);
                final JSONObject requestParams = UserMessage.getRequestParams(text, "", false,
                        mStep.getInputFormat(), "", 2);
                JsonHelper.put(requestParams, "selectOptions", selectOptions);
                message.setRequestParams(requestParams);

                // The keyboard is hidden before the message reaches the listener.
                SoftInputUtil.hideSoftInput(getContext(), selectView);
                mListener.onUserAction(message);

            }
        }
    }

    @Override
    public void setBottomViewEventListener(Bundle bundle, RPAStep step, IServiceEventListener listener) {
        super.setBottomViewEventListener(bundle, step, listener);
        // The mode comes from the bundle and falls back to single select when the key is absent.
        boolean isMultipleSelect = bundle.getBoolean("bottom_multiple_select", false);
        selectView.setMultipleSelect(isMultipleSelect);

        // The option list is iterated directly, so it must not be null. The scan stops at the
        // first input option.
        final List<RPAStep.Option> options = step.getOptionList();
        boolean hasInputOption = false;
        for (RPAStep.Option option : options) {
            if (option.isInputOption()) {
                hasInputOption = true;
                break;
            }
        }
        selectView.setHasInputOption(hasInputOption);
        // getMaxOptionCount reads mStep rather than the step argument.
        selectView.setMaxOptionCount(getMaxOptionCount());
        selectView.setInputMaxLength(step.getInputTextMaxLength());
        selectView.update(options);
    }
}
