/*
 * A plain Dialog with the default theme, whose constructor accepts only an activity of the
 * framework's base class.
 */
package com.pelrimex.common.components;

import android.app.Dialog;

import com.pelrimex.common.activities.AbstractBaseActivity;

/******************************************************************************
 * 文件描述 : 框架内使用的对话框
 ******************************************************************************/
public class CustomDialog extends Dialog
{
    public CustomDialog( AbstractBaseActivity activity )
    {
        super( activity );
    }
}
