package com.example.psygarden.view;

/**
 * One callback per outcome; implementers must provide both.
 */
public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
