/*
 * A ViewPager that refuses touch paging unless the static bScrollLeftRight flag is on, a device is
 * selected, and canMove passes. Intercepting touches is further blocked under muzoStyle and in
 * view touch mode. Arrow-key paging is limited to left and right.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.UpnpDeviceManager;

import config.FeatureFlags;

import java.util.List;

public class RUDY_ViewPagerCompat extends ViewPager {

	public static boolean bScrollLeftRight = false;
    
    private boolean mViewTouchMode = false;
    public RUDY_ViewPagerCompat(final Context context) {
        super(context);
    }
    public RUDY_ViewPagerCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    private boolean canMove()
    {
    	List<DeviceItem> ls = UpnpDeviceManager.getInstance().getMasterDevices();
    	
    	if (ls.size() == 1) {
    		DeviceItem item = ls.get(0);
    		if (item.devStatus.isBuildBackup() || item.needLoading) {
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    public void setViewTouchMode(boolean isViewTouchMode){
        // Starts or ends a fake drag only when the drag state actually changes, so repeated calls
        // with the same value do nothing.
        if (isViewTouchMode && !this.isFakeDragging()) {
            beginFakeDrag();
        } else if (!isViewTouchMode && this.isFakeDragging()) {
            endFakeDrag();
        }
        mViewTouchMode = isViewTouchMode;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
    	
    	if (!bScrollLeftRight) {
    		return false;
    	}
    	
    	if (WAApplication.instance.selectedDevice == null) {
    		return false;
    	}
    	
    	if (!canMove()) {
    		return false;
    	}
    	
        // Any exception from the pager's touch handling is swallowed, and the event is reported as
        // unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (final Exception e) {
            return false;
        }

    }
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
    	
    	if (!bScrollLeftRight) {
    		return false;
    	}
    	
    	// Under muzoStyle, touches are never intercepted, so child views receive them.
    	if(FeatureFlags.muzoStyle){
    		return false;
    	}
    	
    	if (WAApplication.instance.selectedDevice == null) {
    		return false;
    	}
    	
    	if (!canMove()) {
    		return false;
    	}

        if (mViewTouchMode) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    
    @Override
    public boolean arrowScroll(final int direction) {
        if (mViewTouchMode) {
            return false;
        }

        switch (direction) {
        case FOCUS_LEFT:
        case FOCUS_RIGHT:
                return super.arrowScroll(direction);
        default:
                return false;
        }
    }

}
