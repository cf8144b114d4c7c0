package com.prisatia.repeatrewardsmemmoblib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (README): the host's part and no more. The stub merchant service runs in-process and
 * the URL settings point at it (AppRun); the manifest's launcher starts; what home shows is printed.
 */
public class StartExample extends AppRun {

    @Test
    public void start() {
        MRRHomeActivity home = startApp();
        System.out.println("Home screen of " + home.getTitle() + ":");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
