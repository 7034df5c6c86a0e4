/*
 * Computes a page's usable height by subtracting status bar and action bar heights from
 * CalroTor.getScreenHeight(), and reports screen width as page width; bar heights are read in
 * pixels and divided by CalroTor.getDensity(). It also hides the soft keyboard for the page's host
 * activity.
 */
package calrotor.droid.serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import calrotor.droid.AvantDroid;
import calrotor.droid.R;
import calrotor.shared.CalroTor;
import calrotor.shared.service.PageHostService;
import calrotor.shared.ui.page.Page;

/**
 * Accesses facts about the Android activity host.
 */
public class PageHostServiceImpl implements PageHostService {

	private float getStatusBarHeight(Activity activity) {
		if (activity == null) {
			return 0f;
		}
			
		int heightPx = 0;
		// The status bar height is looked up by name among platform resources; a result of 0 means
		// not found, so the height stays 0.
		int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
		if (resourceId > 0) {
		    heightPx = activity.getResources().getDimensionPixelSize(resourceId);
		}
		
		// Example: 72 px at density 3 gives 24.
		return heightPx / CalroTor.getDensity();
	}
	
	private float getActionBarHeight(Activity activity) {
		if (activity == null) {
			return 0f;
		}
		
		// A missing bar of either kind counts as zero height, so only a present bar is measured
		// from the theme.
		if (activity instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
			if (actionBar == null) {
				return 0f;
			}
		}
		else {
			android.app.ActionBar actionBar = activity.getActionBar();
			if (actionBar == null) {
				return 0f;
			}
		}
		
		// If the theme sets no height, getLayoutDimension falls back to 0.
		TypedArray ta = activity.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
		int heightPx = ta.getLayoutDimension(R.styleable.ActionBar_height, 0);
		ta.recycle();
		return heightPx / CalroTor.getDensity();
	}	 
	
    /**
     * Gets the height of a page.
     */
	@Override
    public float getPageHeight(Page page) {
		Activity activity = AvantDroid.getHostActivity(page);
		float windowHeight = CalroTor.getScreenHeight();
		float statusBarHeight = getStatusBarHeight(activity);
		float actionBarHeight = getActionBarHeight(activity);
    	// Example: screen 640, action bar 56 and status bar 24 give 560.
    	return windowHeight - actionBarHeight - statusBarHeight;
    }

    /**
     * Gets the width of a page.
     */
	@Override
    public float getPageWidth(Page page) {
		return CalroTor.getScreenWidth();
    }

    @Override
	public void hideKeyboard(Page page) {
		Activity activity = AvantDroid.getHostActivity(page);
		// With nothing focused there is no window token to pass, so the keyboard is left as is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}
}
