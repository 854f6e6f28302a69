package com.app.controller.router;

import com.app.controller.ProfileController;

/**
 * Serves ProfileController; its requests come with the pages that make them.
 */
public class ProfileRouter implements ProfileController {
    private static ProfileRouter instance;

    public static synchronized ProfileController getInstance() {
        if (instance == null) {
            instance = new ProfileRouter();
        }
        return instance;
    }
}
