/*
 * Base screen that adds an info menu item opening MRRMoreActivity and keeps the action bar title
 * in step with setTitle; its lifecycle overrides only pass through to MRRActivity.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class MRRMenuActivity extends MRRActivity {
	
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	}
	
	/**
	 * Records the current title only on Honeycomb and later; on older versions mTitle keeps its
	 * earlier value.
	 */
	public void doMenu()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			mTitle = getTitle();
		}
	}
	
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        return super.onPrepareOptionsMenu(menu);
    }	
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {


        // Opening the info screen still returns the parent's result for the item rather than true.
        if (item.getItemId() == R.id.action_gomenuinfo) 
        {
			Intent objIntentInfo = new Intent(this,
					MRRMoreActivity.class);
			startActivity(objIntentInfo);
        }
        else
        {
        		return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }		
	
	
	@Override
	public void setTitle(CharSequence title) 
	{
		// Stored in mTitle on every version, but shown on the action bar only from Honeycomb on.
		mTitle = title;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			getActionBar().setTitle(mTitle);
		}
	}	
	

    @Override
    protected void onPostCreate(Bundle savedInstanceState) 
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
       
    }
}
