package com.app.picture;

/**
 * Handed to the picture preview, which reports back through it.
 */
public interface PictureListener {
}
