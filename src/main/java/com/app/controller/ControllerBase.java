/*
 * Static getters for the app controller and image controllers, each returning a router's
 * getInstance result; AppControllers extends this class to inherit them.
 */
package com.app.controller;

import com.app.controller.router.CoreRouter;
import com.app.controller.router.ImageRouter;

public class ControllerBase {

    public static AppController getAppController() {
        return CoreRouter.getInstance();
    }

    public static ImageController getImageController() {
        return ImageRouter.getInstance();
    }

    public static ImageController getImageControllerById(int id) {
        return ImageRouter.getInstance(id);
    }

}
