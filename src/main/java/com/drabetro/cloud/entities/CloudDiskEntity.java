/*
 * Holds one cloud-disk entry with read-only getters, filled by Gson. Being Serializable lets it
 * travel as an Intent extra, as the detail screen's entity extra does.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class CloudDiskEntity implements Serializable {
    private String id;
    private String title;
    private String cover_image;
    private String activity;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getActivity() {
        return activity;
    }
}
