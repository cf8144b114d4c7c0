/*
 * Base for screens without a drawer: the action bar home button returns to the home screen and the
 * info item opens MRRMoreActivity.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class MRRMenuNonActivity extends MRRActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
	}
	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {


        int itemId = item.getItemId();
        if (itemId == android.R.id.home) 
        {
    		Intent objIntent = new Intent(MRRMenuNonActivity.this, MRRHomeActivity.class);
			// CLEAR_TOP brings back an existing home screen and closes the screens above it rather
			// than adding another.
			objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(objIntent);
        }
        else if (itemId == R.id.action_gomenuinfo) 
        {
			Intent objIntentInfo = new Intent(this,
					MRRMoreActivity.class);
			startActivity(objIntentInfo);
        }
        // Reached for every item, including the two handled above, so the parent also sees each
        // selection.
        return super.onOptionsItemSelected(item);
    }		

    

}
