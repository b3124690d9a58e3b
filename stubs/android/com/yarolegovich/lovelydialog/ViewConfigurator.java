package com.yarolegovich.lovelydialog;

import android.view.View;

/**
 * Stand-in for the LovelyDialog library (not served by any registry): lets the caller adjust one
 * view of a dialog.
 */
public interface ViewConfigurator<T extends View> {
    void configureView(T view);
}
