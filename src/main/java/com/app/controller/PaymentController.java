/*
 * Declares payment, red packet, banner, invite, menu and upload requests. Most report through a
 * RequestDataCallback. getPaymentUrl and the blocking uploadFile return their String directly, and
 * payWithProgress reports to a DataCallback with a CustomerProgress. The default uploadFile moves
 * the blocking upload onto the shared background executor.
 */
package com.app.controller;

import com.app.callback.DataCallback;
import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.RedPacket;
import com.app.thread.ThreadPool;

public interface PaymentController {
    void requestClientConfig(RequestDataCallback<ClientConfigP> callback);

    void requestPaymentList(String param1, RequestDataCallback<PaymentsP> callback);

    String getPaymentUrl(String method, String paymentId);

    void requestPaymentResult(String param1, String param2, RequestDataCallback<GeneralResultP> callback);

    void payWithProgress(String param1, String param2, DataCallback callback, CustomerProgress progress);

    void requestPaymentOptions(String param1, String param2, String param3, RequestDataCallback<PaymentsP> callback);

    void submitPayment(String param1, String param2, String param3, String extraJson, RequestDataCallback<GeneralResultP> callback);

    /**
     * coins and count arrive as Strings, so nothing at compile time keeps them numeric.
     */
    void sendRedPacket(String scene, String targetId, String title, String coins, String count, RequestDataCallback<RedPacket> callback);

    void requestChannels(RequestDataCallback<ProductChannels> callback);

    void requestBanners(String position, RequestDataCallback<BannerListP> callback);

    void requestInviteShare(String inviteCode, String paymentId, RequestDataCallback<InviteShareP> callback);

    void requestPaymentStatus(String param1, String param2, String total, RequestDataCallback<BaseProtocol> callback);

    /**
     * requestRedPacketInfo, requestRedPacketList, requestRedPacketRules and openRedPacket all take
     * one String and report a RedPacket, so only the method name separates them.
     * RedPacketController offers its own requestRedPacket by id.
     */
    void requestRedPacketInfo(String param1, RequestDataCallback<RedPacket> callback);

    void requestRedPacketList(String param1, RequestDataCallback<RedPacket> callback);

    void requestRedPacketRules(String scene, RequestDataCallback<RedPacket> callback);

    void openRedPacket(String id, RequestDataCallback<RedPacket> callback);

    void requestLoveStories(String scene, RequestDataCallback<LoveStoryListP> callback);

    void requestPaymentInfo(String param1, RequestDataCallback<BaseProtocol> callback);

    void requestPaymentDetail(String param1, RequestDataCallback<BaseProtocol> callback);

    void requestPaymentRecord(String param1, RequestDataCallback<BaseProtocol> callback);

    void requestAppMenus(String param1, RequestDataCallback<AppMenusP> callback);

    /**
     * Uploads the file at path and returns its address, or an empty string when the upload failed.
     * It blocks, so callers run it off the main thread.
     */
    String uploadFile(String path, String type);

    /** The same upload off the main thread; the callback hears the address (empty when it failed) there. */
    default void uploadFile(final String path, final String type, final DataCallback callback, Object tag) {
        // Runs the blocking overload on the background executor and passes its address to
        // weexCallback, with null as the second argument; the callback therefore runs on that pool
        // thread. A failed upload reaches it as an empty string. An exception thrown inside
        // uploadFile ends the task with no callback at all.
        ThreadPool.getInstance().getBackgroundExecutor().execute(() -> callback.weexCallback(uploadFile(path, type), null));
    }

    /** Tells the server where the uploaded client log is. */
    void clientUserReport(String url, RequestDataCallback<BaseProtocol> callback);
}
