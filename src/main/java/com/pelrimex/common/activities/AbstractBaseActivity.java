/*
 * Gives each subclass a list of feature objects built from the type codes it returns, ordered by
 * z-order and driven by the activity's lifecycle and one main-thread Handler. onCreate builds and
 * sorts the list before calling each feature's onCreate. Features are resumed after the activity's
 * own resume and paused before its pause. Messages posted through sendMessage and the related
 * methods reach every feature in the same order, and each feature picks the "what" codes it
 * handles.
 */
package com.pelrimex.common.activities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.pelrimex.common.feature.BaseFeature;
import com.pelrimex.common.feature.FeatureFactory;
import com.pelrimex.common.util.AndroidUtils;

/******************************************************************************
 * 文件描述 : 框架的Activity基类：由FeatureFactory创建功能点，并把onCreate、onResume、
 *            onPause和Handler消息转发给每个功能点
 ******************************************************************************/
public abstract class AbstractBaseActivity extends Activity
{
    /*功能点列表，按getZOrder排序 */
    private final List<BaseFeature> features = new ArrayList<BaseFeature>();

    /*本页面的消息处理器，消息交给每个功能点处理 */
    private final Handler handler = new Handler( Looper.getMainLooper() )
    {
        // Bound to the main looper, so features handle messages on the UI thread whichever thread
        // posted them.
        @Override
        public void handleMessage( Message msg )
        {
            // Every feature sees every message; a message handled before onCreate fills the list
            // finds no features.
            for( BaseFeature feature : features )
            {
                feature.handleMessage( msg );
            }
        }
    };

    /*******************************************************************************
     * 功能描述：本页面需要的功能点类型（FeatureTypes中的取值）
     ******************************************************************************/
    protected int[] getFeatureTypes()
    {
        return new int[0];
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        for( int type : getFeatureTypes() )
        {
            BaseFeature feature = FeatureFactory.getInstance().createFeature( type, this );
            // A type for which the factory returns null is skipped, and the rest are still built.
            if( null != feature )
            {
                features.add( feature );
            }
        }
        Collections.sort( features, new Comparator<BaseFeature>()
        {
            @Override
            public int compare( BaseFeature a, BaseFeature b )
            {
                // Lower z-order comes first; e.g. orders 2 and 5 give -3, so 2 is placed ahead.
                // Collections.sort is stable, so equal orders keep the order of getFeatureTypes.
                return a.getZOrder() - b.getZOrder();
            }
        } );
        for( BaseFeature feature : features )
        {
            feature.onCreate( savedInstanceState );
        }
    }

    @Override
    protected void onResume()
    {
        // The activity's own resume runs before the features', and on pause the features run
        // before super, so features act only while the activity is resumed.
        super.onResume();
        for( BaseFeature feature : features )
        {
            feature.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        for( BaseFeature feature : features )
        {
            feature.onPause();
        }
        super.onPause();
    }

    /*******************************************************************************
     * 功能描述：根据"R.id.xxx"、"layout.xxx"等形式的名字查找本应用的资源ID
     * @return 资源ID，找不到时返回-1
     ******************************************************************************/
    public int getResourceId( String name )
    {
        // Lookup is scoped to this app's package name.
        return AndroidUtils.findResourceId( name, getPackageName() );
    }

    public View inflateView( int layoutId )
    {
        // With a null parent the layout's root params are not applied until the caller adds the
        // view somewhere.
        return getLayoutInflater().inflate( layoutId, null );
    }

    public void sendMessage( int what )
    {
        // Only posts to the Handler above, so features get the message later on the main thread,
        // not within this call.
        handler.sendEmptyMessage( what );
    }

    public void sendMessageDelayed( int what, long delayMillis )
    {
        handler.sendEmptyMessageDelayed( what, delayMillis );
    }

    public void removeMessages( int what )
    {
        // Drops pending messages with this code, including delayed ones that have not yet been
        // delivered.
        handler.removeMessages( what );
    }

    /*******************************************************************************
     * 功能描述：关闭本页面并结束应用进程
     ******************************************************************************/
    public void exitApplication()
    {
        finish();
        // finish() only schedules the teardown, and killing this process right after means later
        // lifecycle callbacks may not run.
        android.os.Process.killProcess( android.os.Process.myPid() );
    }
}
