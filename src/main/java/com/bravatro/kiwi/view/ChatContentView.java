/*
 * Renders one chat message bubble. It inflates a layout holding a background frame, an HTML text
 * view and an SVGA view for a typing animation. bindContentWithMode then picks the bubble art, the
 * text colour and the typing-animation file from the VIP level. The chosen mode and file are kept
 * in fields so onAttachedToWindow can restart the animation when the view is attached to a window
 * again.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ansen.chatinput.model.Emoticon;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.Map;

public class ChatContentView extends FrameLayout {

    private HtmlTextView contentText;
    private ImageLoader imageLoader;
    private View bubbleBg;

    /**
     * 输入中动画模式，1 表示播放
     */
    private int svgaMode = -1;
    /**
     * 输入中动画容器
     */
    private SVGAImageView svgaInput;
    /**
     * 输入中动画文件名
     */
    private String svgaFile;

    public ChatContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ChatContentView(@NonNull Context context) {
        this(context, null);
    }

    public ChatContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        imageLoader = new ImageLoader(-1);
        // attachToRoot is true, so the layout's children go straight into this frame and are found
        // through the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_content, this, true);
        bubbleBg = view.findViewById(R.id.fl_bg);
        contentText = view.findViewById(R.id.tv_content);
        svgaInput = view.findViewById(R.id.svga_input);
    }


    /**
     * Passes indicator 0, so svgaMode becomes 0 and a later re-attach will not restart the typing
     * animation.
     */
    public void bindContent(String text, Map<String, Emoticon> emoticonMap, int vipLevel, ImageView vipIconIv, String vipIconUrl, boolean isRight) {
        bindContentWithMode(text, emoticonMap, vipLevel, vipIconIv, vipIconUrl, isRight, 0);
    }

    /**
     * 绑定数据
     *
     * @param text           文本内容
     * @param emoticonMap    表情对应格式
     * @param vipLevel       vip等级
     * @param vipIconIv      vip图标
     * @param vipIconUrl     vip图标链接
     * @param isRight        是否显示在右边
     * @param inputIndicator 正在输入指示器，为 1 时播放动画
     */
    public void bindContentWithMode(String text, Map<String, Emoticon> emoticonMap, int vipLevel, ImageView vipIconIv, String vipIconUrl, boolean isRight, int inputIndicator) {
        contentText.setEmoticonMap(emoticonMap);
        // The VIP icon shows only from level 4 up; a null vipIconIv is skipped in both branches.
        if (vipLevel >= 4 && vipIconIv != null) {
            imageLoader.displayImage(vipIconUrl, vipIconIv);
            vipIconIv.setVisibility(View.VISIBLE);
        } else if (vipIconIv != null) {
            vipIconIv.setVisibility(View.GONE);
        }

        // Default animation file, replaced for levels 4, 5 and 6 below. Those levels also always
        // use right-side bubble art whatever isRight is; for example, level 5 with isRight false
        // still gets the duke right bubble and text colour 0xFF480971.
        svgaFile = "chat_inputing.svga";

        if (vipLevel == 4) {
            bubbleBg.setBackgroundResource(R.mipmap.icon_msg_bubble_right_marquis);
            contentText.setTextColor(0xFF00578A);
            svgaFile = "chat_inputing_one.svga";
        } else if (vipLevel == 5) {
            bubbleBg.setBackgroundResource(R.mipmap.icon_msg_bubble_right_duke);
            contentText.setTextColor(0xFF480971);
            svgaFile = "chat_inputing_two.svga";
        } else if (vipLevel == 6) {
            bubbleBg.setBackgroundResource(R.mipmap.icon_msg_bubble_right_king);
            contentText.setTextColor(0xFF6D3304);
            svgaFile = "chat_inputing_three.svga";
        } else {
            // Levels below 4 and above 6 land here: the bubble side follows isRight and the text
            // is dark grey.
            bubbleBg.setBackgroundResource(isRight ? R.mipmap.icon_msg_bubble_right : R.mipmap.icon_msg_bubble_left);
            contentText.setTextColor(0xFF333333);
        }
        // Stored before the check so onAttachedToWindow knows whether to replay. For any value
        // other than 1, the SVGA view's visibility is left as it was.
        svgaMode = inputIndicator;
        if (inputIndicator == 1) {
            svgaInput.setVisibility(VISIBLE);
            svgaInput.playAsset(svgaFile);
        }

        // Null or empty text is cleared with plain text instead of being parsed as HTML.
        if (!TextUtils.isEmpty(text)) {
            contentText.setHtmlText(text);
        } else {
            contentText.setText("");
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新附加到窗口时恢复播放输入中动画
        if (svgaMode == 1 && svgaInput != null) {
            svgaInput.setVisibility(VISIBLE);
            svgaInput.playAsset(svgaFile);
        }
    }
}
