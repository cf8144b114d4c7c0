/*
 * Shows a merchant web page in a WebView, with the page URL and the back-button options passed in
 * the launching intent. Link clicks stay inside the view, except links that look like PDFs, which
 * go to an external viewer. Back presses and the action bar home button walk the web history
 * unless the intent disables it. Otherwise they close the screen or defer to the parent's menu
 * handling.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MRRMenuWeb extends MRRMenuNonActivity
{

	private final static String theGAPageName = "RRA_Menu1";
	private final static String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	private String mHomepageUrl = "https://www.loyalty.example";
	private Activity myACT;
	private WebView mWebView;
	private boolean disableWebBackButton = false;
	/**
	 * Empty means no override: the home button then falls back to MRRMenuNonActivity, which opens
	 * the home screen, while any other value makes it just close this screen.
	 */
	private String backPageOverride = "";
	private boolean mUseRRHeader = false;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);

		super.onCreate(savedInstanceState);
		// The NewApi lint annotation above covers this action bar call, which has no version check
		// here.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	    setContentView(R.layout.menuweb);
	    mHomepageUrl = getIntent().getExtras().getString("MERCHANTWEBPAGE");
	    disableWebBackButton = getIntent().getBooleanExtra("MERCHANTWEBPAGEDISABLEWEBBACK", false);
	    if (getIntent().getExtras().containsKey("MERCHANTWEBPAGEDBACKOVERRIDE")) 
	    {
			backPageOverride = getIntent().getStringExtra("MERCHANTWEBPAGEDBACKOVERRIDE");
		}
	    if ((mHomepageUrl.contains("/mymenu.aspx?")) || (mHomepageUrl.contains("/mymenu2.aspx?"))) 
	    {
	    	mUseRRHeader = true;
	    }
	    else
	    {
	    	mUseRRHeader = false;
	    }
	    // Set to true whatever the URL test found, so the merchant image is shown and back
	    // handling takes the web-history branches.
	    mUseRRHeader = true;

	    
	    if (!mUseRRHeader)
	    {
	    	findViewById(R.id.mainwebgo_merchantimage).setVisibility(View.GONE);
	    }
	    else
	    {
	    	findViewById(R.id.mainwebgo_merchantimage).setVisibility(View.VISIBLE);
	    }
		myACT = this;
		
		mWebView = (WebView) findViewById(R.id.mainwebgo_merchsite);
        mWebView.getSettings().setJavaScriptEnabled(true);
        
        mWebView.setWebChromeClient(new WebChromeClient ());
        // No caching and no saved form data, so each visit fetches pages afresh and typed form
        // values are not kept.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl(mHomepageUrl);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.clearFormData();
        mWebView.setWebViewClient(new WebViewClient() 
        {
			
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) 
        	{
            	if (urlIsPDF(url))
            	{
            		Intent pdfIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                    try 
                    {
                        view.getContext().startActivity(pdfIntent);                 
                    } 
                    catch (ActivityNotFoundException e) 
                    {
						Toast.makeText(getApplicationContext(), "Unable to display pdf file.",
								Toast.LENGTH_LONG).show();
                    }
            	}
            	else
            	{
            		mWebView.loadUrl(url);            		 
            	}
            	
            	// Returning true tells the WebView the load was handled here, either by loading
            	// the URL itself or by the PDF intent.
            	return true;
        	}
            	
					@Override
					public void onPageFinished(WebView view, String url) 
					{
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
							// Writes pending cookies to persistent storage after each page; before
							// Lollipop the call is skipped.
							CookieManager.getInstance().flush();
						}

			    	}            	
        	});
	}
	 @Override
	    public void onPause() {
	        super.onPause();
	        try
			{
				if (mWebView!=null)
				{
					// Pauses the WebView's own processing along with the activity; any error is
					// swallowed so the lifecycle call still completes.
					mWebView.onPause();
				}
			}
	        catch(Exception ex)
	        {
	        	
	        }
	    }

	 @Override
	    public void onResume() {
	    	super.onResume();
	    	try
			{
				if (mWebView!=null)
				{
					mWebView.onResume();
				}
			} 
	    	catch(Exception ex)
	    	{
	    		
	    	}
	    }	
	public boolean urlIsPDF(String url)
	{
		// Tests the whole URL, so "doc.pdf?x=1" does not end with ".pdf" and loads in the WebView
		// unless it contains "printCoupons.do".
		if (url.endsWith(".pdf"))
		{
			return true;
		}
		if (url.contains("printCoupons.do"))
		{
			return true;
		}
		return false;
	}
	@Override
	public void onBackPressed() 
	{
		// The disable flag is checked first, so back closes the screen when it is set, even if
		// there is web history.
		if (disableWebBackButton)
		{
			finish();
		}
		else if(!mUseRRHeader)
		{
			finish();
		}
		else if (mWebView.canGoBack()) 
		{
			mWebView.goBack();
		}
		else
		{
			finish();
		}
		
	}
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {


        switch (item.getItemId()) 
        {
        
    	case android.R.id.home:
    		if (!mUseRRHeader)
    		{
    			if (backPageOverride.equals("")) 
    			{
    				return super.onOptionsItemSelected(item);
    			}
    			finish();
    		}
    		else
    		{
    		
				// With web history and back not disabled, the home button goes back one page;
				// otherwise it closes the screen or defers as in the header-less case.
				if ((mWebView.canGoBack())&&(!disableWebBackButton)) 
				{
					mWebView.goBack();
				}
				else
				{
	    			if (backPageOverride.equals("")) 
	    			{
	    				return super.onOptionsItemSelected(item);
	    			}
					finish();
				}
    		}
    		break;
    		
    	

        	default:  	
        		return super.onOptionsItemSelected(item);
        }
        // Returned after the handled home button so the caller treats the selection as consumed.
        return true;
    }
}
