/*
 * Wraps the reply's banners list; it stays null when the reply has no banners key, so check it
 * before use.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;

import java.util.List;

public class BannerListP extends BaseProtocol {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
