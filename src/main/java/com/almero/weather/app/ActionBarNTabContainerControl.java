/*
 * Coordinates the activity's action bar with a separate tab container view: the show and hide
 * methods act on the action bar, and only in portrait orientation do they also slide the tab
 * container along the Y axis. The container is supplied through initTabContainer, and until then
 * every tab animation method does nothing. All tab animations share one slot, mCurrentShowAnim,
 * and each new one first ends the previous one, so its end listener settles the view before the
 * next starts. A shared update listener redraws the container's parent on every frame, and
 * descendant focus is blocked while the container slides out.
 */
package com.almero.weather.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;

import com.almero.weather.R;

public class ActionBarNTabContainerControl {
    private final static String TAG = "WEATHER_ActionBarNTabContainerControl";
    /**
     * Tab container view; it stays null until initTabContainer is called, and while null the four
     * tab animation methods skip all work.
     */
    private View mTabContainerPort;
    /**
     * Animation currently running on the tab container, or null; the show and hide end listeners
     * set it back to null.
     */
    private Animator mCurrentShowAnim;
    private ActionBar mActionBar;
    private Resources mResources;
    /**
     * Never reassigned in this class, so the hide end listeners always reset the container.
     */
    private boolean mContentAnimations = true;
    /**
     * When true, isShowing also requires the tab container to be visible; otherwise only the
     * action bar counts.
     */
    private boolean mEnabledTabConatainer;
    private final int BOTTOM_LAYOUT_HEIGHT;
    private Activity mActivity;
    private Context mContext;
    
    public ActionBarNTabContainerControl(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mActionBar = activity.getActionBar();
        mResources = activity.getResources();
        BOTTOM_LAYOUT_HEIGHT = mResources.getDimensionPixelSize(R.dimen.list_tab_layout_height);
    }
    
    public void initActionBarListDelete() {
        mActionBar.setDisplayShowHomeEnabled(false);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM; setDisplayOptions replaces every flag, so the title
        // and home are off and only the custom view installed next is displayed.
        mActionBar.setDisplayOptions(16);
        mActionBar.setCustomView(R.layout.action_delete_option);

    }
    public void initActionBarList() {
        mActionBar.setDisplayShowHomeEnabled(false);
        // 24 is DISPLAY_SHOW_TITLE (8) plus DISPLAY_SHOW_CUSTOM (16), so both the title and any
        // custom view are shown.
        mActionBar.setDisplayOptions(24);
    }
    
    /**
     * Only reads the custom view, which is the delete layout when initActionBarListDelete ran
     * first; it returns null if no custom view was ever set.
     */
    public View initCustomActionBar() {
        
        return mActionBar.getCustomView();
    }
    
    public void initTabContainer(View v) {
        mTabContainerPort = v;
    }
    
    /**
     * In landscape only the action bar changes, and the tab container keeps its current
     * visibility.
     */
    public void show() {
        mActionBar.show();
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showTab();
        } 
    }
    
    public void hide() {
        mActionBar.hide();
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideTab();
        } 
    }
    
    /**
     * The Up pair works together: hideUp moves the container out upward, and showUp brings it back
     * in place without a slide.
     */
    public void showUp() {
        mActionBar.show();
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showTabUp();
        } 
    }
    
    public void hideUp() {
        mActionBar.hide();
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideTabUp();
        } 
    }
    
    /**
     * Slides the tab container in from below.
     */
    public void showTab() {
        // end() rather than cancel() runs the old animation's end listener, so a half-finished
        // hide still sets GONE and clears the focus block before this show makes the view visible.
        if (mCurrentShowAnim != null) {
            mCurrentShowAnim.end();
        }
        if (mTabContainerPort != null) {
            mTabContainerPort.setVisibility(View.VISIBLE);
                mTabContainerPort.setTranslationY(0);
            
            float startingY = mTabContainerPort.getHeight();
            // Places the container one full height below its resting spot; for example, a height
            // of 120 px starts it at +120 and animates it to 0 over 250 ms. Before the first
            // layout the height is 0, so there is no visible slide.
            mTabContainerPort.setTranslationY(startingY);
            
            AnimatorSet anim = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTabContainerPort, View.TRANSLATION_Y, 0);
            animator.addUpdateListener(mUpdateListener);
            anim.play(animator);
            anim.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.decelerate_cubic));
            anim.setDuration(250);
            anim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    mCurrentShowAnim = null;
                    // Asks for a new layout once the container is at rest, so the parent measures
                    // it in its final position.
                    mTabContainerPort.requestLayout();
                }
            });
            mCurrentShowAnim = anim;
            anim.start();
        }
    }
    
    /**
     * Slides the tab container out downward.
     */
    public void hideTab() {
        if (mCurrentShowAnim != null) {
            mCurrentShowAnim.end();
        }
        if (mTabContainerPort != null) {
            mTabContainerPort.setAlpha(1.0f);
            // Stops the container's children from taking focus while they move off screen; the end
            // listener restores it.
            setTransitioningTabContainer(true);
            AnimatorSet anim = new AnimatorSet();
            final float endingY = mTabContainerPort.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTabContainerPort, View.TRANSLATION_Y, endingY);
            animator.addUpdateListener(mUpdateListener);
            anim.play(animator);
            anim.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.accelerate_cubic));
            anim.setDuration(250);
            anim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (mContentAnimations) {
                        // Translation returns to 0 only after the view is GONE, so the next show
                        // starts from a known position.
                        mTabContainerPort.setTranslationY(0);
                        mTabContainerPort.setVisibility(View.GONE);
                        setTransitioningTabContainer(false);
                        mCurrentShowAnim = null;
                    }
                }
            });
            mCurrentShowAnim = anim;
            anim.start();
        }
    }
    
    /**
     * Shows the tab container in place, without a slide offset.
     */
    public void showTabUp() {
        if (mCurrentShowAnim != null) {
            mCurrentShowAnim.end();
        }
        if (mTabContainerPort != null) {
            mTabContainerPort.setVisibility(View.VISIBLE);
            // Translation is 0 and the animator also targets 0, so the container appears without
            // moving. The 250 ms animation still runs so that its end listener clears
            // mCurrentShowAnim and requests layout.
            mTabContainerPort.setTranslationY(0);
            
            float startingY = mTabContainerPort.getHeight();
            
            AnimatorSet anim = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTabContainerPort, View.TRANSLATION_Y, 0);
            animator.addUpdateListener(mUpdateListener);
            anim.play(animator);
            anim.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.decelerate_cubic));
            anim.setDuration(250);
            anim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    mCurrentShowAnim = null;
                    mTabContainerPort.requestLayout();
                }
            });
            mCurrentShowAnim = anim;
            anim.start();
        }
    }
    
    /**
     * Slides the tab container out upward.
     */
    public void hideTabUp() {
        if (mCurrentShowAnim != null) {
            mCurrentShowAnim.end();
        }
        if (mTabContainerPort != null) {
            mTabContainerPort.setAlpha(1.0f);
            setTransitioningTabContainer(true);
            AnimatorSet anim = new AnimatorSet();
            final float endingY = mTabContainerPort.getHeight();
            // The negative target moves the container up by its full height, for example to −120
            // px for a 120 px container.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTabContainerPort, View.TRANSLATION_Y, -endingY);
            animator.addUpdateListener(mUpdateListener);
            anim.play(animator);
            anim.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.interpolator.accelerate_cubic));
            anim.setDuration(250);
            anim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (mContentAnimations) {
                        mTabContainerPort.setTranslationY(0);
                        mTabContainerPort.setVisibility(View.GONE);
                        setTransitioningTabContainer(false);
                        mCurrentShowAnim = null;
                    }
                }
            });
            mCurrentShowAnim = anim;
            anim.start();
        }
    }
    
    /**
     * Returns whether the action bar, and the tab container when enabled, is showing.
     */
    public boolean isShowing() {
        // Null checks let the method answer false before the action bar or container exists.
        return mEnabledTabConatainer ? (mActionBar != null && mActionBar.isShowing() && mTabContainerPort != null && mTabContainerPort.getVisibility() == View.VISIBLE)
                : (mActionBar != null && mActionBar.isShowing());
    }
    
    /**
     * Blocks focus on the tab container's children while it is transitioning.
     * @param isTransitioning
     */
    private void setTransitioningTabContainer(boolean isTransitioning) {
        // Only a ViewGroup has descendants to block. Once the transition ends,
        // FOCUS_AFTER_DESCENDANTS lets children take focus again.
        if (mTabContainerPort instanceof ViewGroup) {
            ((ViewGroup) mTabContainerPort).setDescendantFocusability(
                    isTransitioning ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        
    }
    
    /**
     * Listener that invalidates the tab container's parent on every animation frame.
     */
    private final ValueAnimator.AnimatorUpdateListener mUpdateListener = 
            new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animation) {
            // A translated view draws outside its own bounds, so the parent is redrawn to clear
            // the old frame. The cast assumes the parent is a View.
            ViewParent p = mTabContainerPort.getParent();
            ((View) p).invalidate();
        }
    };
}
