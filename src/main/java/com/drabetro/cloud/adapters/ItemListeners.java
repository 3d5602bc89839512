/*
 * Declares the callback adapters use to report a tapped row's view and position.
 */
package com.drabetro.cloud.adapters;

import android.view.View;

public class ItemListeners {
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
