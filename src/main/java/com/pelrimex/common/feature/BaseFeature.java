/*
 * Base class for a feature plugged into an AbstractBaseActivity. The activity passes itself to the
 * constructor, then forwards its lifecycle, key, back, result, dialog and message callbacks to the
 * feature, which overrides only the ones it needs. Every default here does nothing: key handlers
 * return false so the event is not consumed, getZOrder returns -1 and getViewContainers returns
 * null. View lookup chains from findViewByName, which turns a resource name into an ID through the
 * activity, to findViewInContainers, which searches the outer container that a subclass reports
 * through getViewContainers.
 */
package com.pelrimex.common.feature;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrimex.common.activities.AbstractBaseActivity;

/******************************************************************************
 * 文件描述 : 功能列表机制中每一个功能的基类。具体的某一个功能是由继承自这个
 * 基类的类实现的。
 ******************************************************************************/
public abstract class BaseFeature
{
    /*功能所在的Activity */
    protected AbstractBaseActivity activity = null;
    
    /*******************************************************************************
     * 功能描述：构造函数，获取界面信息
     * 
     * @param activity 获取此功能列表所在的Activity对象，方便本功能列表获取
     *            View
     ******************************************************************************/
    public BaseFeature( AbstractBaseActivity activity )
    {
        // Kept in the protected field so subclasses can reach resources, inflate views and post
        // messages. The constructor does not check it for null, though findViewByName does.
        this.activity = activity;
    }
    
    /*******************************************************************************
     * 功能描述：为每一个具体的功能点提供一个类标记它的类型，不同的功能点类型有不同的标记。
     ******************************************************************************/
    public abstract int getType();
    
    /*******************************************************************************
     * 功能描述：获取当前功能点的Z轴坐标，默认为-1。
     ******************************************************************************/
    public int getZOrder()
    {
        // -1 is the Z order for features that do not set one. Subclasses return their own value;
        // for example, the title feature returns 100.
        return -1;
    }
    
    /*******************************************************************************
     * 功能描述：获取该功能点所占的视图容器。
     * 备注：getViewContainers的返回值可以是null.
     ******************************************************************************/
    public ViewContainers getViewContainers()
    {
        // Null means the feature owns no views, which findViewInContainers logs as an error and
        // answers with null. Features with views return a holder filled with their outer and inner
        // containers.
        return null;
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onCreate生命周期函数。
     * 
     * @param savedInstanceState
     ******************************************************************************/
    public void onCreate( Bundle savedInstanceState )
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onStart生命周期函数。
     ******************************************************************************/
    public void onStart()
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onStop生命周期函数。
     ******************************************************************************/
    public void onStop()
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onResume生命周期函数。
     ******************************************************************************/
    public void onResume()
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onPause生命周期函数。
     ******************************************************************************/
    public void onPause()
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onDestroy生命周期函数。
     ******************************************************************************/
    public void onDestroy()
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onRestart生命周期函数。
     ******************************************************************************/
    public void onRestart()
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onSaveInstanceState生命周期函数。
     ******************************************************************************/
    public void onSaveInstanceState( Bundle outState )
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onPostCreate生命周期函数。
     ******************************************************************************/
    public void onPostCreate( Bundle savedInstanceState )
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onKeyDown回调函数。
     ******************************************************************************/
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // False means the key was not handled by this feature. Overrides return true once they
        // consume the event.
        return false;
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onKeyUp回调函数。
     ******************************************************************************/
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        // Same contract as onKeyDown, as are onKeyLongPress and onKeyMultiple below: false leaves
        // the event unhandled.
        return false;
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onKeyLongPress回调函数。
     ******************************************************************************/
    public boolean onKeyLongPress( int keyCode, KeyEvent event )
    {
        return false;
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onKeyMultiple回调函数。
     ******************************************************************************/
    public boolean onKeyMultiple( int keyCode, int repeatCount, KeyEvent event )
    {
        return false;
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onActivityResult回调函数。
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 目前忽略
     ******************************************************************************/
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
    }
    
    /*******************************************************************************
     * 功能描述：保存功能点的状态。
     * @param outState
     ******************************************************************************/
    public void onSaveState( Bundle outState )
    {
    }
    
    /*******************************************************************************
     * 功能描述：从Activity转发的onBackPressed回调函数。
     ******************************************************************************/
    public void onBackPressed()
    {
    }
    
    /*******************************************************************************
     * 功能描述：在功能点的外部容器中根据ID查找控件。
     ******************************************************************************/
    public View findViewInContainers( int id )
    {
        View result = null;
        
        // Asked on every lookup rather than cached, so a container created after construction, for
        // example during onCreate, is seen. Null means the feature has no views yet.
        final ViewContainers containers = getViewContainers();
        if( null == containers )
        {
            Log.e( "PelrimexAndroidCommon", "无法找到功能列表的容器，无法查找控件！" );
            // The error is already logged. Callers cannot tell this null apart from a view that is
            // simply missing.
            return null;
        }
        
        // Only the outer container is searched. Because findViewById also searches descendants,
        // views inside the inner container are found as long as it sits within the outer one.
        result = containers.getOuterContainer().findViewById( id );
        
        return result;
    }
    
    /*******************************************************************************
     * 功能描述：根据资源名称字符串查找控件，ID由activity对象解析。
     * 
     * @param str
     * @return
     ******************************************************************************/
    public View findViewByName( String str )
    {
        // Without an activity no resource name can be resolved, so the lookup stops here before
        // any container is touched.
        if( null == activity )
        {
            Log.e( "PelrimexAndroidCommon", "功能列表所在的Activity为空，无法根据字符串查找控件Id！" );
            return null;
        }
        
        // The activity turns a resource name, such as the title feature's
        // "R.id.commontitle_txtTitle", into its numeric ID; -1 is its not-found result.
        int nId = activity.getResourceId( str );
        // -1 never names a real view, so the lookup stops here with its own log line instead of
        // searching the containers.
        if( -1 == nId )
        {
            Log.e( "PelrimexAndroidCommon", "找不到对应字符串的控件ID，无法查找控件！" );
            return null;
        }
        
        // Passing through findViewInContainers means an unresolved container also yields null.
        return this.findViewInContainers( nId );
    }
    
    /*******************************************************************************
     * 功能描述：功能列表之间通信事件的接收回调函数
     * 
     * @param msg
     ******************************************************************************/
    public void handleMessage( Message msg )
    {
    }
    
    /*******************************************************************************
     * 功能描述：设置标题
     * 
     * @param title
     ******************************************************************************/
    public void setTitle( CharSequence title )
    {
        
    }
    
    /*******************************************************************************
     * 功能描述：由Activity转发的OnCreateDialog函数回调
     * 
     * @param id
     * @return
     ******************************************************************************/
    public Dialog onCreateDialog( int id )
    {
        // Null means this feature does not create a dialog for the given id.
        return null;
    }
    
    /*******************************************************************************
     * 功能描述：由Activity转发的OnPrepareDialog函数回调
     * 
     * @param id
     ******************************************************************************/
    public void onPrepareDialog( int id, Dialog dialog )
    {
        
    }
    
    /*******************************************************************************
     * 功能描述：一个功能点可能有若干个视图，这些视图有的是外部容器，有的是内部容器。此类用来保存这些视图构成。
     ******************************************************************************/
    public static class ViewContainers
    {
        /*外部容器 */
        private ViewGroup outerContainer = null;
        /*内部容器 */
        private ViewGroup innerContainer = null;
        
        /**
         * Plain holder with no checks, so either container may be left null. CommonTitleFeature
         * only builds one once both are set.
         */
        public void setOuterContainer( ViewGroup contaier )
        {
            this.outerContainer = contaier;
        }
        
        /**
         * Returned as stored. findViewInContainers dereferences it directly, so a holder returned
         * from getViewContainers needs its outer container set.
         */
        public ViewGroup getOuterContainer()
        {
            return outerContainer;
        }
        
        public void setInnerContainer( ViewGroup container )
        {
            this.innerContainer = container;
        }
        
        /**
         * No method of BaseFeature reads the inner container; it is only handed back to whoever
         * asked for the holder.
         */
        public ViewGroup getInnerContainer()
        {
            return this.innerContainer;
        }
    }
    
}
