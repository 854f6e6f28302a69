package com.app.picture;

import com.app.model.protocol.bean.Dynamic;

/**
 * Handed to the picture preview: the dynamic whose pictures it shows and its row in the list
 * that opened it, which gets the like state back.
 */
public interface PictureListener {

    Dynamic getDynamic();

    int getPosition();
}
