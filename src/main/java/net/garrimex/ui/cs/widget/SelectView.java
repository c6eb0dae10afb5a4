/*
 * Option picker for one step: the user chooses one or more options, and single-select mode can add
 * a free-text field. A RecyclerView inside a scroll view with a limited height shows the options
 * through SelectViewAdapter. The adapter reports when the input option is toggled, which enables
 * the text field and shows or hides the keyboard. Callers set the input flag, the length limit and
 * the selection mode before update, because update prepares the input view and then loads the
 * data. While the view is attached, orientation events swap the layout manager, keep any typed
 * text and re-limit the scroll height.
 */
package net.garrimex.ui.cs.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.common.AppConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import net.garrimex.core.util.bus.event.EventCenter;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.ui.adapter.widget.SelectViewAdapter;
import net.garrimex.ui.widget.GarriMexScrollView;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.SoftInputUtil;
import net.garrimex.utils.Styles;

public class SelectView extends LinearLayout implements SelectViewAdapter.OnInputOptionSelectedListener {
    private SelectViewAdapter mAdapter;
    /**
     * Read only by prepareInputView, so it must be set before update to take effect.
     */
    private boolean hasInputOption;
    /**
     * A value of zero or below means the application default limit is used.
     */
    private int inputMaxLength;
    /**
     * Typed text saved on an orientation change and put back the next time prepareInputView runs.
     */
    private String inputFeedback;
    private RecyclerView rvSelectView;
    private GarriMexScrollView scrollView;
    /**
     * Stays null until prepareInputView shows the input area.
     */
    private EditText etFeedback;
    private LinearLayout llInputView;

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, ResResolver.getLayoutId("garrimex_layout_select_view"), this);
        scrollView = findViewById(ResResolver.getViewId("garrimex_select_scroll_view"));
        // Called here and again on every orientation change.
        scrollView.updateMaxHeight();
        rvSelectView = findViewById(ResResolver.getViewId("garrimex_rv_select_view"));
        rvSelectView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Landscape uses a two-column grid and portrait uses a single column. Both layout managers
        // disable vertical scrolling so the surrounding GarriMexScrollView does the scrolling.
        rvSelectView.setLayoutManager(Styles.isLandscape() ? getGridLayoutManager(getContext()) : getLinearLayoutManager(getContext()));
        // The span lookup reads mAdapter only when items are laid out, so creating the adapter
        // after the layout manager is assigned is fine.
        mAdapter = new SelectViewAdapter(context);
        rvSelectView.setAdapter(mAdapter);
        mAdapter.setOnInputOptionSelectedListener(this);
        llInputView = findViewById(ResResolver.getViewId("garrimex_ll_feedback_input"));
    }

    private RecyclerView.LayoutManager getGridLayoutManager(Context context) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        if (Styles.isLandscape()) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With an odd item count, the last item spans both columns to fill the final
                    // row. For example, with 5 items position 4 gets span 2 and the others get 1;
                    // with 4 items every position gets 1.
                    return mAdapter.getItemCount() % 2 == 0 ? 1 : position == mAdapter.getItemCount() - 1 ? 2 : 1;
                }
            });
        }
        return gridLayoutManager;
    }

    private RecyclerView.LayoutManager getLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    /**
     * Returns the selected options in adapter order. In single-select mode, the selected input
     * option first receives the trimmed text from the field, which changes that option object.
     */
    public List<RPAStep.Option> getSelectedOptions() {
        List<RPAStep.Option> options = new ArrayList<>();
        for (RPAStep.Option option : mAdapter.getDataList()) {
            if (option.isSelected()) {
                if (!isMultipleSelect() && option.isInputOption()) {
                    option.setInputContent(etFeedback.getText().toString().trim());
                }
                options.add(option);
            }
        }
        return options;
    }

    public boolean isMultipleSelect() {
        return mAdapter.isMultiple();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached and is paired with the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventCenter<?> eventCenter) {
        // The subscriber receives every EventCenter event, so this filters down to orientation
        // changes.
        if (eventCenter instanceof OrientationChangeEvent) {
            if (etFeedback != null) {
                // The text is saved before the layout is rebuilt so that a later prepareInputView
                // can restore it.
                inputFeedback = etFeedback.getText().toString();
            }
            if (rvSelectView != null) {
                // A new manager is built each time, which also recreates the landscape span
                // lookup.
                rvSelectView.setLayoutManager(Styles.isLandscape() ? getGridLayoutManager(getContext()) : getLinearLayoutManager(getContext()));
            }
            if (scrollView != null) {
                scrollView.updateMaxHeight();
            }
        }
    }

    @Override
    public void onInputOptionSelected(boolean selected) {
        // Both views stay null until prepareInputView shows the field, so toggles made earlier
        // change nothing.
        if (llInputView != null && etFeedback != null) {
            etFeedback.setEnabled(selected);
            if (selected) {
                etFeedback.requestFocus();
                SoftInputUtil.showSoftInput(getContext(), etFeedback);
            } else {
                etFeedback.clearFocus();
                SoftInputUtil.hideSoftInput(getContext(), etFeedback);
            }
        }
    }

    public void prepareInputView() {
        // The field is hidden when there is no input option or the mode is multi-select, and
        // etFeedback is not looked up in that case.
        if (llInputView == null || !hasInputOption || isMultipleSelect()) {
            if (llInputView != null) {
                llInputView.setVisibility(GONE);
            }
            return;
        }
        llInputView.setVisibility(VISIBLE);

        int inputGradientColor = Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.foregroundColor, .1f);
        llInputView.setBackground(Styles.getDrawable(inputGradientColor, 8));

        etFeedback = llInputView.findViewById(ResResolver.getViewId("garrimex_et_feedback_input"));
        Styles.reRenderTextView(etFeedback, ResResolver.getString("garrimex_enter_content"));
        etFeedback.setGravity(Styles.isLayoutRtl(llInputView) ? Gravity.END : Gravity.START);
        etFeedback.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On down and move, the parent is told not to intercept, so drags scroll the text
                // inside the field and not the outer scroll view; up releases it. Returning false
                // still lets the EditText handle the touch normally.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        int maxLength = inputMaxLength;
        // For example, an inputMaxLength of 0 uses AppConfig.defaultInputMaxLength, while 200
        // keeps 200.
        if (maxLength <= 0) {
            maxLength = AppConfig.defaultInputMaxLength;
        }
        etFeedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (!TextUtils.isEmpty(inputFeedback)) {
            etFeedback.setText(inputFeedback);
        }
        // The field starts disabled and is enabled only when the adapter reports that the input
        // option is selected.
        etFeedback.setEnabled(false);
    }

    public void setHasInputOption(boolean hasInputOption) {
        this.hasInputOption = hasInputOption;
    }

    public void setInputMaxLength(int inputMaxLength) {
        this.inputMaxLength = inputMaxLength;
    }

    public void setMaxOptionCount(int maxOptionCount) {
        mAdapter.setMaxOptionCount(maxOptionCount);
    }

    public void setMultipleSelect(boolean isMultipleSelect) {
        mAdapter.setMultiple(isMultipleSelect);
    }

    public void update(List<RPAStep.Option> newData) {
        // A null or empty list is ignored, which leaves the previous options and input view as
        // they were.
        if (ListUtil.isListEmpty(newData)) {
            return;
        }
        // The input view is prepared before the data loads, so it uses whatever flags were set
        // before this call.
        prepareInputView();
        mAdapter.update(newData, true);
    }
}
