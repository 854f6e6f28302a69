/*
 * Bundles what the invite page shares: link entries, poster entries, and two plain address
 * strings, one for the QR code picture and one for the download link. Each list or string is null
 * when the reply leaves its key out.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.PostersShare;

import java.util.List;

/**
 * The user's invite links and posters, the QR code picture and the download link.
 */
public class InviteShareP extends BaseProtocol {
    /**
     * Links and posters have different element types, InviteShare and PostersShare, so they are
     * read as separate lists.
     */
    private List<InviteShare> links;
    private List<PostersShare> posters;
    private String qrcode_url;
    private String download_url;

    public List<InviteShare> getLinks() {
        return links;
    }

    public void setLinks(List<InviteShare> links) {
        this.links = links;
    }

    public List<PostersShare> getPosters() {
        return posters;
    }

    public void setPosters(List<PostersShare> posters) {
        this.posters = posters;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
