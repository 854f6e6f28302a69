package com.app.controller.router;

import com.app.controller.AccountController;

/**
 * Serves AccountController; its requests come with the pages that make them.
 */
public class AccountRouter implements AccountController {
    private static AccountRouter instance;

    public static synchronized AccountController getInstance() {
        if (instance == null) {
            instance = new AccountRouter();
        }
        return instance;
    }
}
