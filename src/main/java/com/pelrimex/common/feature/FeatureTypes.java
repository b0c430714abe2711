/*
 * Integer tags returned by each feature's getType and matched by FeatureFactory.createFeature.
 * Every value differs, so each tag identifies one feature kind.
 */
package com.pelrimex.common.feature;

/******************************************************************************
 * 文件描述 : 定义功能列表的类型
 ******************************************************************************/
public class FeatureTypes
{
    /*标题条，带文字的标题条 */
    public final static int TYPE_TITLE = 224;
    public final static int TYPE_SPLASH = 225;
    public final static int TYPE_FEATURE_299 = 299;
    public final static int TYPE_FEATURE_227 = 227;
    public final static int TYPE_HINT = 228;
    /*启动屏*/
    public final static int TYPE_FLASH = 226;
}
