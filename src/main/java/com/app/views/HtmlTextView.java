package com.app.views;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.ansen.chatinput.model.Emoticon;

import java.util.Map;

/**
 * Shows HTML text; a tap on one of its links goes to the callback instead of a browser.
 */
public class HtmlTextView extends AppCompatTextView {
    private Callback callback;

    public interface Callback {
        void onLinkClick(String url);
    }

    /** The same callback under the name the chat's rows use. */
    public interface LinkClickCallback extends Callback {
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The emoticons the text may hold. The chat-input library's pictures are not there, so their
     * codes stay text.
     */
    public void setEmoticonMap(Map<String, Emoticon> emoticons) {
    }

    public void setHtmlText(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (callback != null) {
                        callback.onLinkClick(url);
                    }
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.removeSpan(span);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
