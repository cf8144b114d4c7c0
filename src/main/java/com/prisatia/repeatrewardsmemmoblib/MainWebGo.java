/*
 * Opens the page named by the MERCHANTWEBPAGE intent extra in an in-app WebView with JavaScript
 * on, no cache and form-data saving off. Link navigation goes through a WebViewClient: a URL
 * ending in ".pdf" is handed to an external viewer through ACTION_VIEW, and anything else loads in
 * the same WebView. onPause and onResume are forwarded to the WebView, and each finished page
 * flushes cookies on Lollipop and later.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MainWebGo  extends MRRMenuNonActivity {	 
	private static final String   theGAPageName="RRA_WebForward";
	private static final String mUrl=Constants.StringConstant.MERCHANT_URL.value();
	WebView mWebView ;	
	/**
	 * This default is replaced in onCreate by the intent extra.
	 */
	private String mHomepageUrl="https://www.merchant-portal.example";
	private Activity myACT;
	

	
	  @Override
	  public void onPause() {
	   super.onPause();
	   try {
	     mWebView.onPause();
	   } catch(Exception e) {
		   
	   }
	  }
	  @Override
	  public void onResume() {
	   super.onResume();
	   try {
	     mWebView.onResume();
	   }catch(Exception e) {
		   
	   }
	  }	
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		    Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);		
		    super.onCreate(savedInstanceState);
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    getActionBar().setDisplayHomeAsUpEnabled(true);
		    }
		    setContentView(R.layout.mainwebgo);
	        // The activity must be started with extras; getExtras returns null otherwise and this
	        // line throws.
	        mHomepageUrl= getIntent().getExtras().getString("MERCHANTWEBPAGE");
	        myACT=this;		    
		    
		    mWebView =(WebView) findViewById(R.id.mainwebgo_merchsite);		    
		    mWebView.getSettings().setJavaScriptEnabled(true);
		    
			mWebView.setWebChromeClient(new WebChromeClient());
		    
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		    mWebView.loadUrl(mHomepageUrl);
		    
		    mWebView.getSettings().setSaveFormData(false);
		    mWebView.clearFormData();			
			    mWebView.setWebViewClient(new WebViewClient() {
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        	
			        	// The check is a case-sensitive suffix test, so "FILE.PDF" or "a.pdf?x=1"
			        	// loads in the WebView instead.
			        	if(urlIsPDF(url)) {
			        		
							Intent intent = new Intent(Intent.ACTION_VIEW);
						    intent.setDataAndType(Uri.parse(url), "application/pdf");
						    try{
						        // Without an app that can show PDFs, startActivity throws
						        // ActivityNotFoundException, which is turned into a toast.
						        view.getContext().startActivity(intent);
						    }catch
						    (ActivityNotFoundException e) {
						    	Toast messagetoast=Toast.makeText(getApplicationContext(), "Unable to display pdf file.", Toast.LENGTH_LONG);
								messagetoast.show();
						    }
						    
			        	} else {
						    mWebView.loadUrl(url);
			        	}
                       // Returning true tells the WebView that this method has handled the
                       // navigation itself.
                       return true;
                   }
			    	

		      @Override
		      public void onPageFinished( WebView  view, String  url) {
		      if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			   // CookieManager.flush exists from Lollipop (API 21) on and writes the current
			   // cookies to persistent storage after each page.
			   CookieManager.getInstance().flush();
		      }
		     }		    	
			    	
			    });
		    
	}
	
	
    public boolean urlIsPDF(String url) {
    	boolean retvalue=false;
    	retvalue=url .endsWith(".pdf");
    	return retvalue;
    }	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
}
