/*
 * Gives callers one action bar API whether they hold a framework ActionBar or an AppCompat one. A
 * static factory wraps the bar in the matching subclass. Each subclass keeps only the bar it was
 * given and forwards every call except setVisible straight to it. Callers pick the factory once
 * and from then on use only the abstract type.
 */
package calrotor.droid.binder;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ActionBarLike {
    /**
     * The overload is chosen at compile time by the argument's static type. The wrapper keeps the
     * bar reference itself, so every call acts on the live bar.
     */
    public static ActionBarLike fromActionBar(ActionBar actionBar) {
        return new BaseActionBarLike(actionBar);
    }

    /**
     * AppCompat counterpart of the factory above; it also wraps the very instance passed in.
     */
    public static ActionBarLike fromActionBar(android.support.v7.app.ActionBar actionBar) {
        return new AppCompatActionBarLike(actionBar);
    }

    /**
     * Context carrying the bar's theme, used for inflating a custom view that matches the bar's
     * look.
     */
    public abstract Context getThemedContext();

    public abstract void setBackgroundDrawable(Drawable backgroundDrawable);

    public abstract void setCustomView(View view);

    public abstract void setDisplayShowCustomEnabled(boolean showCustom);

    public abstract void setDisplayShowTitleEnabled(boolean showTitle);

    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    public abstract void setHomeAsUpIndicator(Drawable drawable);

    public abstract void setTitle(String title);

    /**
     * Both subclasses leave this empty, so calling it changes nothing on either kind of bar.
     */
    public abstract void setVisible(boolean visible);

    /**
     * Wrapper for the framework ActionBar; each method hands its argument unchanged to the bar.
     */
    static class BaseActionBarLike extends ActionBarLike {
        /**
         * Set once in the constructor and never reassigned.
         */
        private ActionBar mActionBar;

        public BaseActionBarLike(ActionBar actionBar) {
            mActionBar = actionBar;
        }

        @Override
        public void setBackgroundDrawable(Drawable backgroundDrawable) {
            mActionBar.setBackgroundDrawable(backgroundDrawable);
        }

        @Override
        public Context getThemedContext() {
            return mActionBar.getThemedContext();
        }

        @Override
        public void setHomeAsUpIndicator(Drawable drawable) {
            mActionBar.setHomeAsUpIndicator(drawable);
        }

        @Override
        public void setTitle(String title) {
            mActionBar.setTitle(title);
        }

        @Override
        public void setDisplayShowCustomEnabled(boolean showCustom) {
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        }

        @Override
        public void setDisplayShowTitleEnabled(boolean showTitle) {
            mActionBar.setDisplayShowTitleEnabled(showTitle);
        }

        @Override
        public void setCustomView(View custom) {
            mActionBar.setCustomView(custom);
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        @Override
        public void setVisible(boolean visible){
            // visibility changes are ignored
        }

    }

    /**
     * Same forwarding as the framework wrapper, but typed to the AppCompat support ActionBar.
     */
    static class AppCompatActionBarLike extends ActionBarLike {
        /**
         * Set once in the constructor; a null bar is accepted here and fails only when a method is
         * first called.
         */
        private android.support.v7.app.ActionBar mActionBar;

        public AppCompatActionBarLike(android.support.v7.app.ActionBar actionBar) {
            mActionBar = actionBar;
        }

        @Override
        public void setBackgroundDrawable(Drawable backgroundDrawable) {
            mActionBar.setBackgroundDrawable(backgroundDrawable);
        }

        @Override
        public Context getThemedContext() {
            return mActionBar.getThemedContext();
        }

        @Override
        public void setHomeAsUpIndicator(Drawable drawable) {
            mActionBar.setHomeAsUpIndicator(drawable);
        }

        @Override
        public void setTitle(String title) {
            mActionBar.setTitle(title);
        }

        @Override
        public void setDisplayShowCustomEnabled(boolean showCustom) {
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        }

        @Override
        public void setDisplayShowTitleEnabled(boolean showTitle) {
            mActionBar.setDisplayShowTitleEnabled(showTitle);
        }

        @Override
        public void setCustomView(View custom) {
            mActionBar.setCustomView(custom);
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        @Override
        public void setVisible(boolean visible){
            // visibility changes are ignored
        }
    }
}
