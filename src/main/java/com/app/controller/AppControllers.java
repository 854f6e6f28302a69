/*
 * Static lookup for the feature controllers. Most getters return a router's getInstance result,
 * typed as the controller interface that callers program against. ControllerBase supplies
 * getAppController and the image getters.
 */
package com.app.controller;

import com.app.controller.router.AccountRouter;
import com.app.controller.router.BaseFunctionRouter;
import com.app.controller.router.ChatRouter;
import com.app.controller.router.FamilyRouter;
import com.app.controller.router.GiftRouter;
import com.app.controller.router.GroupChatRouter;
import com.app.controller.router.PaymentRouter;
import com.app.controller.router.ProfileRouter;
import com.app.controller.router.RedPacketRouter;
import com.app.controller.router.RoomRouter;
import com.app.controller.router.SettingsRouter;

public class AppControllers extends ControllerBase {

    /**
     * Casts the app controller's settings controller instead of calling a router, so it throws
     * ClassCastException whenever that object is not a BaseFunctionRouter.
     */
    public static BaseFunctionRouter getCoreController() {
        return (BaseFunctionRouter) getAppController().getSettingsController();
    }

    /**
     * Not the same as getAppController().getSettingsController(). It goes straight to
     * SettingsRouter.getInstance and returns the result as a SettingsBridge. getUserController
     * makes that same getInstance call and returns it as a UserController.
     */
    public static SettingsBridge getSettingsController() {
        return SettingsRouter.getInstance();
    }

    /** The signed-in user's requests; SettingsRouter serves them. */
    public static UserController getUserController() {
        return SettingsRouter.getInstance();
    }

    public static FamilyController getFamilyController() {
        return FamilyRouter.getInstance();
    }

    public static PaymentController getPaymentController() {
        return PaymentRouter.getInstance();
    }

    public static ChatController getChatController() {
        return ChatRouter.getInstance();
    }

    public static ProfileController getProfileController() {
        return ProfileRouter.getInstance();
    }

    public static AccountController getAccountController() {
        return AccountRouter.getInstance();
    }

    public static RoomController getRoomController() {
        return RoomRouter.getInstance();
    }

    public static GiftController getGiftController() {
        return GiftRouter.getInstance();
    }

    public static GroupChatController getGroupChatController() {
        return GroupChatRouter.getInstance();
    }

    public static RedPacketController getRedPacketController() {
        return RedPacketRouter.getInstance();
    }
}
