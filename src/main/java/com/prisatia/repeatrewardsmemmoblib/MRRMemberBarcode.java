/*
 * Shows the member's card number as text and as a barcode image. onCreate takes the number from
 * the RRMember singleton and, by the DEFAULT_BarCodeType setting, encodes it with ZXing as a QR
 * code or as Code 39 through encodeAsBitmap, which turns the writer's bit matrix into black and
 * white pixels. Code 39 images are then enlarged and rotated a quarter turn; if encoding fails,
 * the text still shows and the image stays empty.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class MRRMemberBarcode extends MRRMenuNonActivity {

	  private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	  
	  
	  private static final String theGAPageName = "RRA_MemberBarcode";
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  
		  Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setthisvlaue(theGAPageName);
		  
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.memberbarcode);
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    // Build.VERSION_CODES.HONEYCOMB APIs here
				getActionBar().setDisplayHomeAsUpEnabled(true);
			} 
		    
		    String barcodeText = RRMember.getInstance().memberCardNumber;
			((TextView) this.findViewById(R.id.memberbarcode_raw)).setText(barcodeText);
		    try {
		    	Bitmap bitmap;
		    	
		    	// Only a trimmed value of exactly "2" selects QR at 400x400; any other value uses
		    	// Code 39 at 600x200.
		    	if (Constants.StringConstant.DEFAULT_BarCodeType.value.trim().equals("2"))
		    	{
		    	    bitmap = encodeAsBitmap(barcodeText, BarcodeFormat.QR_CODE, 400, 400);
		    	} else {
		    	    bitmap = encodeAsBitmap(barcodeText, BarcodeFormat.CODE_39, 600, 200);
		    	}
		    		
		    	if (!Constants.StringConstant.DEFAULT_BarCodeType.value.trim().equals("2"))
		    	{
		    		// postScale runs before postRotate: if the writer returns the requested
		    		// 600x200, the code becomes 750x250 and then, rotated 90 degrees, about 250
		    		// wide by 750 tall, so the long barcode runs down the screen.
		    		Matrix matrix = new Matrix();
		    	    matrix.postScale(1.25f, 1.25f);
		    	    matrix.postRotate(90);
		    	    bitmap = Bitmap.createBitmap(bitmap , 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		    	}
		    	
		    	
		    	
		    	
				((ImageView) this.findViewById(R.id.memberbarcode_viewbarcode)).setImageBitmap(bitmap);
			} catch (Exception e) {
				// barcode image is left empty
			}
		    
		    

		  }
	  
	  /**
	   * Returns null when contents is null or when ZXing rejects the format with
	   * IllegalArgumentException; a WriterException goes to the caller. The size passed is only a
	   * request, and the loop uses the matrix's own width and height.
	   */
	  Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
	      
		  String contentsToEncode = contents;
	      if (contentsToEncode == null) {
	          return null;
	      }
	      Map<EncodeHintType, Object> hints = null;
	      // A character-set hint is added only when some character needs it; otherwise hints stays
	      // null and the writer uses its default.
	      String encoding = guessAppropriateEncoding(contentsToEncode);
	      if (encoding != null) {
	          hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
	          hints.put(EncodeHintType.CHARACTER_SET, encoding);
	      } 
	      MultiFormatWriter writer = new MultiFormatWriter(); 
	      BitMatrix result = null;  
	      try { 
	          result = writer.encode(contentsToEncode, format, img_width, img_height, hints); 
	      } catch (IllegalArgumentException iae) { 
	          // Unsupported format 
	          return null; 
	      } 
	      int width = result.getWidth(); 
	      int height = result.getHeight(); 
	      // Row-major pixel array: the pixel at (x, y) sits at y * width + x, which matches the
	      // stride passed to setPixels.
	      int[] pixels = new int[width * height]; 
	      for (int y = 0; y < height; y++) { 
	          int offset = y * width; 
	          for (int x = 0; x < width; x++) { 
	              pixels[offset + x] = result.get(x, y) ? BLACK : WHITE; 
	          } 
	      }   
	      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   
	      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
	      return bitmap; 
	      }
	  
		  /**
		   * Fully opaque ARGB colours for set and unset modules.
		   */
		  private static final int WHITE = 0xFFFFFFFF; 
		  private static final int BLACK = 0xFF000000; 
		  /**
		   * Returns "UTF-8" as soon as any character lies above 0xFF, outside ISO-8859-1, and null
		   * otherwise: a card number like "A123" gets no hint, while one holding U+20AC gets
		   * UTF-8.
		   */
		  private static String guessAppropriateEncoding(CharSequence contents) {
		      // Very crude at the moment
		      for (int i = 0; i < contents.length(); i++) {
		          if (contents.charAt(i) > 0xFF) {
		              return "UTF-8";
		          }
		      }
		      return null;
		  }


}
