/*
 * Serializable holder for one page of cloud disk entries returned by the list request, with a
 * total count, a next-page flag and a version string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class CloudDiskListEntity implements Serializable {
    private int total;
    private boolean nextpage;
    private String version;
    /**
     * A null or empty list makes the list screen show its empty state instead of rows.
     */
    private List<CloudDiskEntity> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getTotal() {
        return total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<CloudDiskEntity> getList() {
        return list;
    }

    public void setList(List<CloudDiskEntity> list) {
        this.list = list;
    }
}
