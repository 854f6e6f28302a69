/*
 * Sends payment, red packet, banner and menu calls as HTTPCaller.post requests. Each carries a
 * path under /api/payments/, a reply class, the callback, and name-value field pairs. Two methods
 * return a value instead: getPaymentUrl builds a URL string from the configured apiUrl, and
 * uploadFile returns what HTTPCaller.upload returns. payWithProgress keeps the reply as a raw
 * JSONObject and passes it to a DataCallback. getInstance hands the one router out as
 * PaymentController, though it also implements PaymentGateway.
 */
package com.app.controller.router;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.DataCallback;
import com.app.controller.PaymentController;
import com.app.controller.PaymentGateway;
import com.app.model.CustomerProgress;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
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

/**
 * Payment, red packet and menu requests, each sent through HTTPCaller to the server's
 * /api/payments/ path of the same name.
 */
public class PaymentRouter implements PaymentController, PaymentGateway {
    /**
     * Created on the first getInstance call under a synchronized getter.
     */
    private static PaymentRouter instance;

    public static synchronized PaymentController getInstance() {
        if (instance == null) {
            instance = new PaymentRouter();
        }
        return instance;
    }

    @Override
    public void requestClientConfig(RequestDataCallback<ClientConfigP> callback) {
        // Sends no fields; the reply is parsed into ClientConfigP.
        HTTPCaller.Instance().post("/api/payments/request_client_config", ClientConfigP.class, callback);
    }

    @Override
    public void requestPaymentList(String param1, RequestDataCallback<PaymentsP> callback) {
        HTTPCaller.Instance().post("/api/payments/request_payment_list", PaymentsP.class, callback, "param1", param1);
    }

    @Override
    public String getPaymentUrl(String method, String paymentId) {
        // Both query values are percent-encoded, so a space or & cannot break the query. For
        // example, method "a b" with paymentId 7 ends in pay?method=a%20b&payment_id=7. apiUrl is
        // used as stored.
        return RuntimeData.getInstance().getAppConfig().apiUrl + "/api/payments/pay?method=" + Uri.encode(method)
                + "&payment_id=" + Uri.encode(paymentId);
    }

    @Override
    public void requestPaymentResult(String param1, String param2, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/payments/request_payment_result", GeneralResultP.class, callback, "param1", param1, "param2", param2);
    }

    @Override
    public void payWithProgress(String param1, String param2, DataCallback callback, CustomerProgress progress) {
        // JSONObject.class keeps the reply untyped, so any field the server sends reaches the
        // DataCallback.
        HTTPCaller.Instance().post("/api/payments/pay_with_progress", JSONObject.class, new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(JSONObject reply) {
                // param1 goes first and the parsed reply second.
                callback.weexCallback(param1, reply);
            }
        }, "param1", param1, "param2", param2);
    }

    @Override
    public void requestPaymentOptions(String param1, String param2, String param3, RequestDataCallback<PaymentsP> callback) {
        // The three strings are named param1 to param3 by position; the reply is parsed into
        // PaymentsP.
        HTTPCaller.Instance().post("/api/payments/request_payment_options", PaymentsP.class, callback, "param1", param1, "param2", param2, "param3", param3);
    }

    @Override
    public void submitPayment(String param1, String param2, String param3, String extraJson, RequestDataCallback<GeneralResultP> callback) {
        // extraJson is sent as given, so the caller must serialise it first.
        HTTPCaller.Instance().post("/api/payments/submit_payment", GeneralResultP.class, callback, "param1", param1, "param2", param2, "param3", param3, "extraJson", extraJson);
    }

    @Override
    public void sendRedPacket(String scene, String targetId, String title, String coins, String count, RequestDataCallback<RedPacket> callback) {
        // coins and count are strings and are sent without any numeric check.
        HTTPCaller.Instance().post("/api/payments/send_red_packet", RedPacket.class, callback, "scene", scene, "target_id", targetId, "title", title, "coins", coins, "count", count);
    }

    @Override
    public void requestChannels(RequestDataCallback<ProductChannels> callback) {
        HTTPCaller.Instance().post("/api/payments/request_channels", ProductChannels.class, callback);
    }

    @Override
    public void requestBanners(String position, RequestDataCallback<BannerListP> callback) {
        HTTPCaller.Instance().post("/api/payments/request_banners", BannerListP.class, callback, "position", position);
    }

    @Override
    public void requestInviteShare(String inviteCode, String paymentId, RequestDataCallback<InviteShareP> callback) {
        // inviteCode is sent under source, and paymentId under invite_code.
        HTTPCaller.Instance().post("/api/payments/request_invite_share", InviteShareP.class, callback, "source", inviteCode, "invite_code", paymentId);
    }

    @Override
    public void requestPaymentStatus(String param1, String param2, String total, RequestDataCallback<BaseProtocol> callback) {
        // total is a string sent next to the two positional fields.
        HTTPCaller.Instance().post("/api/payments/request_payment_status", BaseProtocol.class, callback, "param1", param1, "param2", param2, "total", total);
    }

    @Override
    public void requestRedPacketInfo(String param1, RequestDataCallback<RedPacket> callback) {
        HTTPCaller.Instance().post("/api/payments/request_red_packet_info", RedPacket.class, callback, "param1", param1);
    }

    @Override
    public void requestRedPacketList(String param1, RequestDataCallback<RedPacket> callback) {
        // The reply is parsed into one RedPacket.
        HTTPCaller.Instance().post("/api/payments/request_red_packet_list", RedPacket.class, callback, "param1", param1);
    }

    @Override
    public void requestRedPacketRules(String scene, RequestDataCallback<RedPacket> callback) {
        HTTPCaller.Instance().post("/api/payments/request_red_packet_rules", RedPacket.class, callback, "scene", scene);
    }

    @Override
    public void openRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        // id is the only field; the reply is parsed as a RedPacket.
        HTTPCaller.Instance().post("/api/payments/open_red_packet", RedPacket.class, callback, "id", id);
    }

    @Override
    public void requestLoveStories(String scene, RequestDataCallback<LoveStoryListP> callback) {
        HTTPCaller.Instance().post("/api/payments/request_love_stories", LoveStoryListP.class, callback, "scene", scene);
    }

    @Override
    public void requestPaymentInfo(String param1, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/payments/request_payment_info", BaseProtocol.class, callback, "param1", param1);
    }

    @Override
    public void requestPaymentDetail(String param1, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/payments/request_payment_detail", BaseProtocol.class, callback, "param1", param1);
    }

    @Override
    public void requestPaymentRecord(String param1, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/payments/request_payment_record", BaseProtocol.class, callback, "param1", param1);
    }

    @Override
    public void requestAppMenus(String param1, RequestDataCallback<AppMenusP> callback) {
        // The reply is parsed into AppMenusP.
        HTTPCaller.Instance().post("/api/payments/request_app_menus", AppMenusP.class, callback, "param1", param1);
    }

    @Override
    public String uploadFile(String path, String type) {
        // Returns HTTPCaller.upload's string directly, with no callback.
        return HTTPCaller.Instance().upload("/api/payments/upload_file", path, type);
    }

    @Override
    public void clientUserReport(String url, RequestDataCallback<BaseProtocol> callback) {
        // url is sent as a field value, not used as the request path.
        HTTPCaller.Instance().post("/api/payments/client_user_report", BaseProtocol.class, callback, "url", url);
    }
}
