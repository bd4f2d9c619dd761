/*
 * Builds a styled SpannableStringBuilder from a leading and a trailing text, either sizing the
 * trailing part or coloring the keyword inside the leading text. Each build method replaces
 * spannable and returns this for chaining, or null when its inputs don't fit. getSpannable then
 * hands out the last result.
 */
package app.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

public class TextHighlighter {

    public final Context context;
    public final String leadingText;    // 前缀
    public final String trailingText;    // 后缀
    public final String keyword;    // 要高亮的关键字

    public final int textColor;    // 默认文字颜色
    public final int keywordColor;    // 关键字颜色
    public SpannableStringBuilder spannable;

    public TextHighlighter(Context context, String leadingText, String trailingText, int textColor) {
        this.context = context;
        this.leadingText = leadingText;
        this.trailingText = trailingText;
        // The keyword is the trailing text and the keyword color is the default text color, so
        // highlightKeyword colors the trailing text where it occurs in the leading text.
        this.keyword = trailingText;
        this.textColor = textColor;
        this.keywordColor = textColor;
    }

    // ---- Build ----

    /**
     * 设置前后文字不同字号
     */
    public TextHighlighter buildSizedText() {
        if (TextUtils.isEmpty(leadingText) || TextUtils.isEmpty(trailingText)) return null;

        ColorStateList colorStateList = ColorStateList.valueOf(this.textColor);
        int keywordSize = 14;// 后置文本大小设置

        String fullText = leadingText + " " + trailingText;
        // The span starts at the space, not after it: for "12" and "kg" the text is "12 kg" and
        // the span covers 2 to 5. The size is 14 sp converted to pixels and rounded, so at
        // scaledDensity 3 it is 42.
        int start = leadingText.length();
        int end = fullText.length();

        spannable = new SpannableStringBuilder(fullText);
        spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, (int) (keywordSize * context.getResources().getDisplayMetrics().scaledDensity + 0.5f), colorStateList, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    /**
     * 获取 Spannable 对象
     */
    public SpannableStringBuilder getSpannable() {
        return spannable != null ? spannable : null;
    }

    /**
     * 高亮指定的关键词
     */
    public TextHighlighter highlightKeyword() {
        if (TextUtils.isEmpty(leadingText) || TextUtils.isEmpty(keyword) || !leadingText.contains(keyword))
            return null;

        int start = leadingText.indexOf(keyword);
        int end = start + keyword.length();

        spannable = new SpannableStringBuilder(leadingText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(keywordColor);
        spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }
}
