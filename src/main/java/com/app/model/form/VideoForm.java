package com.app.model.form;

/**
 * A video for a player page: its address.
 */
public class VideoForm extends Form {
    public String url;
}
