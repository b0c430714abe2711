/*
 * Builds and runs a title bar. onCreate asks for a window without the system title, then initViews
 * inflates the layout named by LAYOUT_COMMON_TITLE and finds the inner container, the title text
 * and the left and right buttons by resource name, stopping at the first one that is missing. Only
 * when every view was found does applyStyle set text, colours and UiScale-based sizes and attach
 * the click handlers: left forwards to the activity's onBackPressed, right opens an about dialog.
 * getViewContainers and setTitle depend on the views found in onCreate, and getView needs the
 * layout to have been inflated.
 */
package com.pelrimex.common.feature;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.components.CustomDialog;
import com.pelrimex.common.util.UiScale;

/******************************************************************************
 * 文件描述 : 通用的标题条
 ******************************************************************************/
public class CommonTitleFeature extends BaseFeature
{
    /**
     * Selectors passed to getView to pick one of the title bar's own views. Any other int is
     * treated as a view ID and searched for in the outer container.
     */
    public final static int TYPE_TITLE_CONTAINER_ID = 123;
    public final static int TYPE_TITLE_TEXT_ID = 223;
    public final static int TYPE_LEFT_CONTAINER_ID = 323;
    public final static int TYPE_LEFT_BUTTON_ID = 423;
    public final static int TYPE_RIGHT_CONTAINER_ID = 523;
    public final static int TYPE_RIGHT_BUTTON_ID = 623;
    
    /*布局文件 */
    private final static String LAYOUT_COMMON_TITLE = "layout.common_title";
    
    /*各个控件ID*/
    private final static String INNER_CONTAINER_NAME = "R.id.commontitle_innerContainer";
    /**
     * Names are resolved at run time with activity.getResourceId, not through compiled R
     * constants. initViews requires the inner container, the title text and both button names. The
     * three container names are only looked up on demand by getView.
     */
    private final static String TITLE_TEXT_NAME = "R.id.commontitle_txtTitle";
    private final static String TITLE_CONTAINER_NAME = "R.id.commontitle_layoutTitleContainer";
    private final static String LEFT_BUTTON_NAME = "R.id.commontitle_btnLeftBaseButton";
    private final static String LEFT_CONTAINER_NAME = "R.id.commontitle_layoutLeftButtonContainer";
    private final static String RIGHT_BUTTON_NAME = "R.id.commontitle_btnRightBaseButton";
    private final static String RIGHT_CONTAINER_NAME = "R.id.commontitle_layoutRightButtonContainer";

    /*各个控件*/
    /*外部容器*/
    private LinearLayout outerContainer = null;
    /*内部容器*/
    private LinearLayout innerContainer = null;
    /*标题文字控件*/
    private TextView titleView = null;
    /*标题控件容器*/
    private LinearLayout titleContainer = null;
    /*返回按钮*/
    private Button leftButton = null;
    /*返回按钮容器*/
    private LinearLayout leftContainer = null;
    /*关于按钮*/
    private Button rightButton = null;
    /*关于按钮容器*/
    private LinearLayout rightContainer = null;
    
    /*******************************************************************************
     * 功能描述：构造函数
     * @param activity
     ******************************************************************************/
    public CommonTitleFeature( AbstractBaseActivity activity )
    {
        // onCreate and getView use the activity without a null check, so it must be set.
        super( activity );
    }

    /*******************************************************************************
     * 功能描述：为每一个具体的功能点提供一个类标记它的类型，不同的功能点类型有不同的标记。
     ******************************************************************************/
    @Override
    public int getType()
    {
        // Matches FeatureTypes.TYPE_TITLE, the tag that FeatureFactory.createFeature uses to build
        // this class.
        return FeatureTypes.TYPE_TITLE;
    }

    /*******************************************************************************
     * 功能描述：获取当前功能点的Z轴坐标。
     ******************************************************************************/
    @Override
    public int getZOrder()
    {
        /*标题点的Z轴坐标为100 */
        return 100;
    }

    /*******************************************************************************
     * 功能描述：获取该功能点的视图容器，外部容器和内部容器都找到时才返回，否则返回null。
     ******************************************************************************/
    @Override
    public ViewContainers getViewContainers()
    {
        /*标题点的外部容器和内部容器都是必须实现的ViewContainers */
        if( null == outerContainer )
        {
            // Callers such as findViewInContainers treat null as "no containers" and log instead of
            // searching.
            Log.e( "PelrimexAndroidCommon", "没有找到包含有通用标题功能的外部容器。请确认通用标题功能初始化正常。");
            return null;
        }
        else if( null == innerContainer )
        {
            // The inner container is checked separately so the log says which of the two
            // containers is missing.
            Log.e( "PelrimexAndroidCommon", "没有找到通用标题功能的内部容器。请确认通用标题功能初始化正常。");
            return null;
        }
        else
        {
            // A new holder on each call, filled with the cached containers, so callers that change
            // it do not affect this feature's fields.
            ViewContainers result = new ViewContainers();
            result.setOuterContainer(outerContainer);
            result.setInnerContainer(innerContainer);
            return result;
        }
    }

    /*******************************************************************************
     * 功能描述：从Activity转发的onCreate生命周期函数。
     * @param savedInstanceState
     ******************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // This must run before the activity's content is set, and Android throws if it is
            // called too late. The exception is swallowed below so the title bar is still built.
            activity.requestWindowFeature( Window.FEATURE_NO_TITLE );
        }
        catch( Exception e )
        {
            /*无法去除标题条时忽略异常 */
        }
        
        /*初始化控件并设置样式 */
        if( initViews() )
        {
            // Styling dereferences the title view and both buttons without checks, so it runs only
            // when initViews found all of them.
            applyStyle();
        }
    }

    /*******************************************************************************
     * 功能描述：设置标题
     * @param title
     ******************************************************************************/
    @Override
    public void setTitle(CharSequence title)
    {
        // Before onCreate, or when initViews failed before finding the title view, the new title
        // is dropped, not stored. applyStyle later shows the activity's own title instead.
        if( null != titleView )
        {
            titleView.setText( title );
        }
    }
    
	/*******************************************************************************
	 * 功能描述：获取通用标题的控件。
	 * 备注：type参数可以是TYPE_TITLE_CONTAINER_ID，TYPE_TITLE_TEXT_ID，TYPE_LEFT_CONTAINER_ID，
	 * TYPE_LEFT_BUTTON_ID，TYPE_RIGHT_CONTAINER_ID，TYPE_RIGHT_BUTTON_ID之一，也可以是控件ID。
	 * @param type  控件的标记
	 * @return 返回找到的控件。如果找不到，就返回null。
	 ******************************************************************************/
    public Object getView( int type )
    {
        View result = null;
        
        // Nothing can be found until initViews has inflated the outer container, so every type
        // yields null before that.
        if( null != outerContainer )
        {
            // Each named case looks its view up only while the cached field is null and keeps the
            // result, so later calls skip the search. getResourceId may return -1 here, which
            // findViewById answers with null.
            switch( type )
            {
            case TYPE_TITLE_CONTAINER_ID:
                if( null == titleContainer )
                {
                    // initViews never fills the title, left and right containers, so the first
                    // request for each one does the lookup.
                    titleContainer = (LinearLayout)outerContainer.findViewById( activity.getResourceId( TITLE_CONTAINER_NAME ) );
                }
                result = titleContainer;
                break;
            case TYPE_TITLE_TEXT_ID:
                if( null == titleView )
                {
                    titleView = (TextView)outerContainer.findViewById( activity.getResourceId( TITLE_TEXT_NAME ) );
                }
                result = titleView;
                break;
            case TYPE_LEFT_CONTAINER_ID:
                if( null == leftContainer )
                {
                    leftContainer = (LinearLayout)outerContainer.findViewById( activity.getResourceId( LEFT_CONTAINER_NAME ) );
                }
                result = leftContainer;
                break;
            case TYPE_LEFT_BUTTON_ID:
                if( null == leftButton )
                {
                    leftButton = (Button)outerContainer.findViewById( activity.getResourceId( LEFT_BUTTON_NAME ) );
                }
                result = leftButton;
                break;
            case TYPE_RIGHT_CONTAINER_ID:
                if( null == rightContainer )
                {
                    rightContainer = (LinearLayout)outerContainer.findViewById( activity.getResourceId( RIGHT_CONTAINER_NAME ) );
                }
                result = rightContainer;
                break;
            case TYPE_RIGHT_BUTTON_ID:
                if( null == rightButton )
                {
                    rightButton = (Button)outerContainer.findViewById( activity.getResourceId( RIGHT_BUTTON_NAME ) );
                }
                result = rightButton;
                break;
            // Treats the argument as a raw view ID. For example, a custom view added to the layout
            // with its own ID is found here, searching from the outer container downwards.
            default:
                /*传入的可能是用户自己给定的控件ID，如果是则通过ID在外部容器中查找
                 *控件
                 */
                result = outerContainer.findViewById( type );
                break;
            }
        }
        
        return result;
        
    }
    
    
    /*******************************************************************************
     * 功能描述：初始化控件
     * @return 所有控件都找到时返回true
     ******************************************************************************/
    private boolean initViews()
    {
    	/*1. 获取布局文件ID*/
        final int layoutId = activity.getResourceId( LAYOUT_COMMON_TITLE );
        // getResourceId returns -1 for an unknown name. With no layout there is nothing to
        // inflate, so initialisation stops and applyStyle is skipped.
        if( -1 == layoutId )
        {
            Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法找到通用标题的布局文件ID：(" + LAYOUT_COMMON_TITLE + ")，不能初始化可能存在的组件。" );
            return false;
        }
        
        /*2. 从布局文件创建控件容器*/
        outerContainer = (LinearLayout)activity.inflateView( layoutId );
        // The inflated root must be a LinearLayout because of the cast above. A null root stops
        // initialisation with outerContainer still null.
        if( null == outerContainer )
        {
            Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法根据布局文件创建通用标题的容器：(" + LAYOUT_COMMON_TITLE + ")" );
            return false;
        }
        
        /*3. 从容器中查找其他控件*/
        
        /*内部容器*/
        final int containerId = activity.getResourceId( INNER_CONTAINER_NAME );
        // Each of the four remaining views follows the same two steps: resolve the name to an ID,
        // then find the view in the outer container. A failure at either step returns false at
        // once and skips the later lookups.
        if( -1 == containerId )
        {
            Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法找到通用标题的内部容器ID：(" + INNER_CONTAINER_NAME + ")。" );
            return false;
        }
        else
        {
            innerContainer = (LinearLayout)outerContainer.findViewById( containerId );
            if( null == innerContainer )
            {
                Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法根据通用标题的内部容器ID找到对应的控件：(" + INNER_CONTAINER_NAME + ")" );
                return false;
            }
        }
        
        /*标题文字控件*/
        final int titleTextId = activity.getResourceId( TITLE_TEXT_NAME );
        if( -1 == titleTextId )
        {
            Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法找到通用标题的标题ID：(" + TITLE_TEXT_NAME + ")。" );
            return false;
        }
        else
        {
            titleView = (TextView)outerContainer.findViewById( titleTextId );
            if( null == titleView )
            {
                Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法根据通用标题的标题ID找到对应的控件：(" + TITLE_TEXT_NAME + ")" );
                return false;
            }
        }
        
        /*返回按钮*/
        final int leftButtonId = activity.getResourceId( LEFT_BUTTON_NAME );
        if( -1 == leftButtonId )
        {
            Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法找到通用标题的左侧按钮ID：(" + LEFT_BUTTON_NAME + ")。" );
            return false;
        }
        else
        {
            leftButton = (Button)outerContainer.findViewById( leftButtonId );
            if( null == leftButton )
            {
                Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法根据通用标题的左侧按钮ID找到对应的控件：(" + LEFT_BUTTON_NAME + ")" );
                return false;
            }
        }
        
        /*关于按钮*/
        final int rightButtonId = activity.getResourceId( RIGHT_BUTTON_NAME );
        if( -1 == rightButtonId )
        {
            Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法找到通用标题的右侧按钮ID：(" + RIGHT_BUTTON_NAME + ")。" );
            return false;
        }
        else
        {
            rightButton = (Button)outerContainer.findViewById( rightButtonId );
            if( null == rightButton )
            {
                Log.d( "PelrimexAndroidCommon", this.getClass().getSimpleName() + " : " + "无法根据通用标题的右侧按钮ID找到对应的控件：(" + RIGHT_BUTTON_NAME + ")" );
                return false;
            }
        }
        
        // Reached only when the outer container and all four required views were found, which is
        // the precondition applyStyle relies on.
        return true;
    }
    
    /*******************************************************************************
     * 功能描述：设置样式
     ******************************************************************************/
    private void applyStyle()
    {
        /*标题文字控件*/
        final int TITLE_MARGIN = UiScale.getInstance().scale( Float.valueOf( 5f ) ).intValue();
        // The same value, 5 passed through UiScale, is used for all four paddings. Text sizes
        // below are set in COMPLEX_UNIT_PX, so UiScale results are applied as raw pixels.
        titleView.setPadding( TITLE_MARGIN, TITLE_MARGIN, TITLE_MARGIN, TITLE_MARGIN );
        /*S1. 设置标题上下左右间距 */
        titleView.setTextColor( Color.WHITE );
        /*S2. 设置白色文字 */
        titleView.setTextSize( TypedValue.COMPLEX_UNIT_PX, UiScale.getInstance().scaleTextSize( Float.valueOf( 22f ) ).floatValue() );
        /*S3. 设置文字大小 根据分辨率而定*/
        titleView.setTypeface( Typeface.DEFAULT_BOLD );
        /*S4. 设置粗体 */
        titleView.getPaint().setFakeBoldText( true );
        /*S5. 设置伪粗体 */
        titleView.setText( activity.getTitle() );
        /*S6. 设置标题内容 */
        titleView.setGravity( Gravity.CENTER );
        /*S7. 设置标题居中 */
        
        /*返回按钮*/
        leftButton.setTypeface( Typeface.DEFAULT_BOLD );
        /*S8. 设置按钮粗体样式 */
        leftButton.getPaint().setFakeBoldText( true );
        /*S9. 设置按钮文字伪粗体 */
        
        final int strId = activity.getResourceId( "string.app_back_button_caption" );
        // Uses the app's string.app_back_button_caption when that resource exists, otherwise the
        // built-in fallback caption, so apps can relabel the back button without code changes.
        final String strCaption = ( -1 == strId )
                               ? "返回"
                               : activity.getResources().getString( strId );
        
		leftButton.setText( strCaption );
		/*S10. 按钮的文字显示为返回 */
		leftButton.setOnClickListener( new BackClickListener() );
		/*S11. 设置按钮的点击动作 */
		
		/*关于按钮*/
        rightButton.setTypeface( Typeface.DEFAULT_BOLD );
		/*S12. 设置按钮粗体样式 */
		rightButton.getPaint().setFakeBoldText( true );
		/*S13. 设置按钮文字伪粗体 */
		rightButton.setOnClickListener( new AboutClickListener() );
		/*S14. 设置按钮的点击动作 */
		
		for( Button button : new Button[]{ leftButton,
		                                   rightButton
		                                 }
    ) 
    {
			button.setTextColor( Color.WHITE );
			// Colour and scaled size shared by both buttons. Because the unit is COMPLEX_UNIT_PX,
			// the system does not scale the value again.
			button.setTextSize( TypedValue.COMPLEX_UNIT_PX, UiScale.getInstance().scaleTextSize( Float.valueOf( 19f ) ).floatValue() );
			/*S15. 设置文字大小 根据分辨率而定*/
    }
    }

    /*******************************************************************************
     * 功能描述：返回按钮的动作
     ******************************************************************************/
    private class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Routes the tap to the activity's onBackPressed, so the title button and the system
            // back key take the same path.
            activity.onBackPressed();
        } 
    }
	
	/*******************************************************************************
	 * 功能描述：关于按钮的动作
	 ******************************************************************************/
	private class AboutClickListener implements View.OnClickListener
	{
		/**
		 * Time of the last accepted click. -1 lets the first click through, since the current time
		 * minus -1 is far above the 500 ms limit.
		 */
		long lastClickTime = -1;
		
		@Override
		public void onClick( View v )
		{
		    // Clicks under 500 ms apart are dropped: taps at 1000 and 1300 ms give a span of 300,
		    // so the second is ignored. The time is stored only for accepted clicks, so ignored
		    // taps do not push the window forward.
		    final int MIN_CLICK_TIME_SPAN = 500;
		    /*S1. 两次点击间隔不足500毫秒时忽略 */
		    if( ( System.currentTimeMillis() - lastClickTime ) < MIN_CLICK_TIME_SPAN )
		    {
		        return;
		    }
		    lastClickTime = System.currentTimeMillis();

            final CustomDialog dialog = new CustomDialog( activity );
            dialog.setCancelable( true );
            dialog.setCanceledOnTouchOutside( true );

		    // The about dialog is built with AlertDialog.Builder. Its icon is resolved by name
		    // through getResourceId and its title is fixed.
		    final AlertDialog.Builder aboutDialog = new AlertDialog.Builder( activity );
			/*S2. 创建一个软件简介对话框，以关于来命名 */
			aboutDialog.setIcon( activity.getResourceId( "drawable.common_title_btn_about_selector" ) );
			/*S3. 设置关于对话框的logo */
			aboutDialog.setTitle( "关于" );
			/*S4. 设置关于对话框的对话框标题 */
			
			/*优先使用通用的Dialog布局模板*/
            LinearLayout layout = null;
            // Inflation and the LinearLayout cast sit inside the try, so a failure to inflate or a
            // root of another type falls through to the built-in layout below.
            try
            {
                final int layoutId = activity.getResourceId( "layout.common_dialog_content" );
                layout = (LinearLayout)activity.inflateView( layoutId );
            }
            catch( Exception e )
            {
            }
            
            if( null == layout )
            {
                /*没有找到的话就自己创建，提示内容是HTML格式的文本 */
                layout = new LinearLayout( activity );
                layout.setGravity( Gravity.CENTER );
                TextView txt = new TextView( activity );
                // The text comes from string.app_message_about, parsed as HTML, or from a fixed
                // notice naming both missing resources when that string is absent.
                final int strId = activity.getResourceId( "string.app_message_about" );
                final String strCaption = ( -1 == strId )
                                       ? "无法找到layout.common_dialog_content或者string.app_message_about"
                                       : activity.getResources().getString( strId );
                
                txt.setText( Html.fromHtml( strCaption ) );
                txt.setTextColor( Color.WHITE );
                txt.setTextSize( TypedValue.COMPLEX_UNIT_PX, UiScale.getInstance().scaleTextSize( Float.valueOf( 19f ) ).floatValue() );
                layout.addView( txt );
            }
            
            // Padding, vertical orientation, centring and a minimum width of 320 passed through
            // UiScale.scaleWidth apply to whichever layout was chosen, template or fallback.
            final int PADDING = UiScale.getInstance().scaleInt( 5 );
            layout.setPadding( PADDING, PADDING, PADDING, PADDING );
            layout.setOrientation( LinearLayout.VERTICAL );
            layout.setGravity( Gravity.CENTER );
            layout.setMinimumWidth( UiScale.getInstance().scaleWidth( 320 ));
        
            aboutDialog.setView( layout );
            // The single positive button only dismisses the dialog; no other action runs on close.
            aboutDialog.setPositiveButton( "关闭", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    dialog.dismiss();
                }
            } );
            
            // setCanceledOnTouchOutside is a Dialog method, not a Builder one, so it is applied to
            // the dialog that show() returns. Tapping outside then closes it just as the button
            // does.
            final AlertDialog alert = aboutDialog.show();
            alert.setCanceledOnTouchOutside( true );
		}
	}
}
