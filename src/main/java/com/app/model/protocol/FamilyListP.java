/*
 * A page of recommended families together with its paging position.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Family;

import java.util.List;

/**
 * A page of families (recommended ones).
 */
public class FamilyListP extends BaseProtocol {
    private List<Family> families;
    private int current_page;
    private int total_page;

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    /**
     * Compares the page reached with the total: 2 of 5 gives false and 5 of 5 gives true. The
     * default 0 of 0 also gives true, so paging stops when the reply leaves both out.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
