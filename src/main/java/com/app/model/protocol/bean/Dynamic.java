/*
 * Holds one feed post as plain fields: its author, text, like state and media, which may be
 * pictures, a video with its preview, or an audio clip with its duration. type selects between
 * pictures and video through isImage and isVideo, and getVideoForm adapts the video url for the
 * player.
 */
package com.app.model.protocol.bean;

import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

/**
 * A post of the dynamics feed: text with pictures or a video.
 */
public class Dynamic extends BaseProtocol {
    private String id;
    /**
     * Matched exactly against image and video; any other value, or null, makes both tests false.
     */
    private String type;
    private String content;
    private String[] preview_urls;
    private String video_url;
    private String videoPreviewUrl;
    private User user;
    /**
     * A String, not a number; nothing here adjusts it when is_like changes.
     */
    private String like_num;
    private boolean is_like;
    /**
     * No is-method checks for audio; these two fields are read on their own.
     */
    private String audio_url;
    private int audio_duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getPreview_urls() {
        return preview_urls;
    }

    public void setPreview_urls(String[] preview_urls) {
        this.preview_urls = preview_urls;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideoPreviewUrl() {
        return videoPreviewUrl;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        this.videoPreviewUrl = videoPreviewUrl;
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    /** The video as the player takes it. */
    public VideoForm getVideoForm() {
        // Builds a new VideoForm on each call with only url set; a null video_url passes through
        // as a null url.
        VideoForm form = new VideoForm();
        form.url = video_url;
        return form;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }
}
