/*
 * Adds styling and click ranges to its own text by finding keywords or taking explicit index
 * ranges, then attaching Android spans. Keyword methods search the current text with indexOf, so
 * each keyword styles only its first occurrence and missing keywords are skipped. Most methods
 * catch every exception and only print or report it, leaving any spans set before the failure in
 * place. setTextClick(String, OnClickListener) instead lets exceptions reach the caller. Click
 * ranges react to taps only when the TextView showing the text uses LinkMovementMethod.
 */
package com.galmera.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;

import com.galmera.ghomecore.util.GLogUtil;
import com.tellanix.ghomelog.GalmeRaLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本处理
 */
public class MySpannableString extends SpannableString {

    public MySpannableString(CharSequence source) {
        super(source);
    }

    /**
     * Resolves the theme attribute, following references, and treats the resolved data as a style
     * resource. It then reads that style's textSize in pixels, which is 0 when absent. The
     * TypedArray is recycled only after the value has been read.
     */
    private static int getAttributeSize(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        TypedArray arr = context.obtainStyledAttributes(value.data,
                new int[]{android.R.attr.textSize});
        int size = arr.getDimensionPixelSize(0, 0);
        arr.recycle();  // free typed array
        return size;
    }

    /**
     * 根据关键字设置不同的字体样式
     */
    public void setFontStyle(Context context, int spanStyleId,
                             String... spanStr) {
        try {
            // A null or empty keyword array does nothing.
            if (spanStr == null || spanStr.length <= 0)
                return;
            String mSpanStr = this.toString();
            for (String span : spanStr) {
                // Only the first occurrence is styled: in "a-b-a" the keyword "a" covers index 0
                // to 1, never the later "a".
                int start = mSpanStr.indexOf(span);
                if (start < 0)
                    continue;

                // spanStyleId is a style resource read by TextAppearanceSpan.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
                this.setSpan(new TextAppearanceSpan(context, spanStyleId),
                        start, start + span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // A null keyword makes indexOf throw, which ends the loop here. Spans already set for
            // earlier keywords are kept.
            e.printStackTrace();
        }
    }

    /**
     * Called with the tapped view when a setTextClick range is tapped.
     */
    public interface OnClickListener {
        public void onClick(View view);
    }

    public void setTextClick(Context context, String text, final OnClickListener listener) {
        try {
            String mSpanStr = this.toString();
            // Both strings must be non-empty. Otherwise nothing is spanned, and the pair is posted
            // through GLogUtil instead.
            if (!StringUtil.isEmpty(mSpanStr) && mSpanStr.length() > 0 && !StringUtil.isEmpty(text) && text.length() > 0) {
                // A text absent from the content gives start -1. For "abc" missing from "hello",
                // setSpan gets the range -1 to 2 and throws, and the catch reports both strings
                // through GalmeRaLog.
                int start = mSpanStr.indexOf(text);
                this.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The listener is used only at tap time, so a null listener fails then,
                        // not when the span is set.
                        listener.onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps ClickableSpan's default link drawing but turns off the underline.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                Map map = new HashMap();
                map.put("mSpanStr", mSpanStr);
                map.put("text", text);
                GLogUtil.gLogPost(context, "MySpannableString", "setTextClick",
                        GLogUtil.getJsonParams(map, "{}"));
            }
        } catch (Exception e) {
            GalmeRaLog.reportError(context, "class: MySpannableString, function: setTextClick, mSpanStr: " + this + ", spanText: " + text + ", exception: " + e.getMessage());
        }

    }

    /**
     * Unlike the Context overload, this has no checks and no catch. A missing spanStr gives start
     * -1, so setSpan throws to the caller, and a null spanStr throws from indexOf.
     */
    public void setTextClick(String spanStr, final OnClickListener listener) {
        String mSpanStr = this.toString();
        int start = mSpanStr.indexOf(spanStr);
        this.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, start + spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 改变start到end段字体颜色,大小,样式
     */
    public void setTextStyle(int start, int end, int color, int textSize, int typeface) {
        try {
            // Size, colour and style share one explicit range. textSize is in pixels, as
            // AbsoluteSizeSpan(int) takes it, and typeface is a Typeface style constant for
            // StyleSpan. An invalid range throws on this first setSpan, so none of the three spans
            // is applied.
            this.setSpan(new AbsoluteSizeSpan(textSize), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpan(new StyleSpan(typeface), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of int arguments picks the keyword overload: three ints set size, colour and
     * style, two set size and colour, and one sets colour only.
     */
    public void setTextStyle(int color, int textSize, int typeface, String... spanStr) {
        try {
            if (spanStr == null || spanStr.length <= 0)
                return;
            String mSpanStr = this.toString();
            for (String span : spanStr) {
                int start = mSpanStr.indexOf(span);
                if (start < 0)
                    continue;
                int end = start + span.length();

                this.setSpan(new AbsoluteSizeSpan(textSize), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.setSpan(new ForegroundColorSpan(color), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.setSpan(new StyleSpan(typeface), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextStyle(int color, int textSize, String... spanStr) {
        try {
            if (spanStr == null || spanStr.length <= 0)
                return;
            String mSpanStr = this.toString();
            for (String span : spanStr) {
                int start = mSpanStr.indexOf(span);
                if (start < 0)
                    continue;
                int end = start + span.length();

                // Size goes on before colour, so if the colour span fails the size span stays.
                this.setSpan(new AbsoluteSizeSpan(textSize), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.setSpan(new ForegroundColorSpan(color), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 改变spanStr段字体颜色
     */
    public void setTextStyle(int color, String... spanStr) {
        try {
            if (spanStr == null || spanStr.length <= 0)
                return;
            String mSpanStr = this.toString();
            for (String span : spanStr) {
                int start = mSpanStr.indexOf(span);
                if (start < 0)
                    continue;

                // Each found keyword gets its own ForegroundColorSpan, so two keywords produce two
                // spans.
                this.setSpan(new ForegroundColorSpan(color), start, start + span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变spanStr段字体大小
     */
    public void setTextStyleSize(int textSize, String... spanStr) {
        try {
            if (spanStr == null || spanStr.length <= 0)
                return;
            String mSpanStr = this.toString();
            for (String span : spanStr) {
                int start = mSpanStr.indexOf(span);
                if (start < 0)
                    continue;

                // Size is in pixels as AbsoluteSizeSpan(int) takes it, and only the first
                // occurrence of each keyword changes.
                this.setSpan(new AbsoluteSizeSpan(textSize), start, start + span.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
