/*
 * Activity that builds its page through PageActivity, then passes the resulting content view to
 * DroidAdv.showAdv to show an ad in it.
 */
package org.dorrenex.qdbus;

import android.os.Bundle;
import android.view.ViewGroup;

import calrotor.droid.activity.PageActivity;

import org.dorrenex.qdbus.util.DroidAdv;

public class AppPageActivity extends PageActivity {

	 @Override 
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = (ViewGroup) this.getContentView(savedInstanceState);
        DroidAdv.showAdv(this, contentView);    
      
	 }
}
