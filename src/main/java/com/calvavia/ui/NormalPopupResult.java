/*
 * Two callbacks a popup reports through: one for submit, one for cancel.
 */
package com.calvavia.ui;

interface NormalPopupResult {
    void onSubmit();

    void onCancel();
}
