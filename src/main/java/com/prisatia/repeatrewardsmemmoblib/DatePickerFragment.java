/*
 * Shows a date picker opened on today's date and writes the chosen date as month/day/year into a
 * TextView of the host activity. The target view id comes from the "myitemID" argument, read in
 * onCreate, so arguments holding that key must be set before the fragment is shown.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements
                        DatePickerDialog.OnDateSetListener {
	
	 Activity activity;
	 int targetViewId;
	 
	 public interface OnDatePicked {
	        void onDatePicked();
	    }
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 activity = getActivity();
		 // The argument may be stored as any type whose text is a plain integer, since it is
		 // converted with toString and then parseInt.
		 targetViewId = Integer.parseInt(getArguments().get("myitemID").toString());
	 }


	 
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }
    
    public void onDateSet(DatePicker view, int year, int month, int day) {
    	// The picker's month is 0-based and nothing is zero-padded, so month 0 and day 5 become
    	// "1/5/" followed by the year.
    	StringBuilder builder = new StringBuilder()
        .append(month + 1) //month is 0 based
        .append("/")
        .append(day)
        .append("/")
        .append(year);
        // If the view is missing or isn't a TextView, the exception is swallowed and no date is
        // shown.
        try{
        ((TextView)activity.findViewById(targetViewId)).setText(builder.toString());
        }catch(Exception e) {
    	
        }
    }
}
