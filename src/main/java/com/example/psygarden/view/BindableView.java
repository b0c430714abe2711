/*
 * Lets a view fill itself from any data object through bindData.
 */
package com.example.psygarden.view;

public interface BindableView {
    void bindData(Object object);
}
