package com.welletec.android.modules;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Keep;

import com.qmuiteam.qmui.util.QMUINotchHelper;

/**
 * Create a FrameLayout we insert into the GL view to flip between
 */
@Keep public class ADFBannerAdView {
	/**
	 * Set on each encloseForBannerPlacement call and read by insertBannerView for the cut-out
	 * inset lookup. onDestroy clears it.
	 */
	private static Activity gActivity = null;
	private static LinearLayout gBannerLayoutView = null;
	private static FrameLayout gBannerView = null;
	private static Space gBannerSpacer = null;
	private static boolean gBannerShownAtTop = false;

	/**
	 * Build a layout containing the current game view and the ad banner.
	 * @param activity The current activity
	 * @param existingView The view we want to support the ad banner
	 */
	@Keep public static View encloseForBannerPlacement(Activity activity, View existingView) {
		// Make the existing view fill the new frame.
		FrameLayout contentFrame = new FrameLayout(activity);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 makes the fill space take whatever height the banner and spacer
		// leave, so the banner sits at the top or bottom edge.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		linearLayoutParams.weight = 1;
		
		// Create the banner layout
		contentFrame.addView(existingView, frameLayoutParams);
		gBannerLayoutView = new LinearLayout(activity);
		gBannerView = new FrameLayout(activity);
		Space fillSpace = new Space(activity);
		gBannerSpacer = new Space(activity);

		// Make our banner layout the same size as the original, but put a
		// blank space inside.
		gBannerLayoutView.setOrientation(LinearLayout.VERTICAL);
		// The fill space is the only child here. insertBannerView's fixed indices depend on it
		// being at index 0 before the banner is added.
		gBannerLayoutView.addView(fillSpace, linearLayoutParams);
		contentFrame.addView(gBannerLayoutView, frameLayoutParams);

		gActivity = activity;
		
		return contentFrame;
	}

	public static void onCreate() {
	}

	public static void onDestroy() {
		gActivity = null;
		gBannerView = null;
		gBannerSpacer = null;
		gBannerLayoutView = null;
		gBannerShownAtTop = false;
	}

	public static FrameLayout getBannerView() {
		return gBannerView;
	}

	/**
	 * For devices with unconventional screen layouts (such as cut-outs), we need
	 * to draw the layout into some of the offscreen area and is achieved by adding
	 * and removing inset areas as appropriate. If you find your layout is fine for
	 * these situations, you can simply simplify the layout process by removing all
	 * Space() type code and related adjustments.
	 */

	/**
	 * Call when we wish to insert the view into the layout
	 */
	public static void showBannerView() {
		insertBannerView(gBannerShownAtTop);
	}

	/**
	 * Call when we wish to remove the view from the layout.
	 * If you have no need for adjusting the layout positioning
	 * this is where to remove the spacer as desired.
	 */
	public static void hideBannerView() {
		// Needs encloseForBannerPlacement to have run and onDestroy not since, because the statics
		// are null otherwise.
		if(gBannerView.getParent() != null) {
			gBannerLayoutView.removeView(gBannerView);
		}
		if(gBannerSpacer.getParent() != null) {
			gBannerLayoutView.removeView(gBannerSpacer);
		}
	}

	private static void insertBannerView(boolean top) {
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Top gives spacer, banner, fill space. Bottom gives fill space, banner, spacer. Both the
		// banner and the spacer must be detached before this call, because Android throws when
		// adding a view that already has a parent.
		gBannerLayoutView.addView(gBannerView, (top ? 0 : 1), linearLayoutParams);
		if(top)
		{
			// Add blank space for top cutouts
			final int h = QMUINotchHelper.getSafeInsetTop(gActivity);
			linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					h);
			linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Index 0 puts the top inset above the banner, which has just been placed at index 0.
			gBannerLayoutView.addView(gBannerSpacer, 0, linearLayoutParams);
		}
		else {
			// Add blank space for bottom cutouts
			final int h = QMUINotchHelper.getSafeInsetBottom(gActivity);
			linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					h);
			linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Index 2 is after the fill space and banner, so the bottom inset sits below the
			// banner.
			gBannerLayoutView.addView(gBannerSpacer, 2, linearLayoutParams);
		}

	}

	public static void setBannerPosition(boolean top) {
		// If the banner is not attached, only the remembered position changes, and the next
		// showBannerView uses it. Re-inserting needs both views removed first so the fixed indices
		// stay valid.
		if(gBannerView.getParent() != null && top != gBannerShownAtTop) {
			// This is where to remove the spacer if you are not adjusting the
			// layout for top or bottom cutouts.
			gBannerLayoutView.removeView(gBannerView);
			if(gBannerSpacer.getParent() != null) {
				gBannerLayoutView.removeView(gBannerSpacer);
			}
			insertBannerView(top);
		}

		gBannerShownAtTop = top;
	}
}
