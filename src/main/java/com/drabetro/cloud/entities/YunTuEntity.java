/*
 * Mirrors a JSON shape whose string list sits two levels down, reached as getList().getList();
 * either level is null when Gson finds no such key.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class YunTuEntity implements Serializable {
    private YunTuListEntity list;

    public YunTuListEntity getList() {
        return list;
    }

    public static class YunTuListEntity implements Serializable {
        private ArrayList<String> list;

        public ArrayList<String> getList() {
            return list;
        }
    }
}
