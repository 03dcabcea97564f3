/*
 * Shows one promotional image, fetched from a remote text list, and opens the store page of the
 * matching app when the image is tapped. onCreate binds the views and listeners, then Downloader
 * fetches the list on a background thread. complete splits the list, picks one image/package pair
 * at random and stores it in the shared fields. success then starts ImageLoader, which puts the
 * decoded bitmap into the banner. A missing or malformed list closes the activity.
 */
package org.cocos2dx.cpp.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gnvmedia.knifehit.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class Promo extends Activity {

	/**
	 * Stays empty until complete picks a pair, and the banner tap does nothing while it is empty.
	 */
	String apppackage = "";
	String urlImage = "";
	TextView closeBtn;
	ImageView banner;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
        closeBtn = findViewById(R.id.closeBtn);
        banner = findViewById(R.id.bannerimage);
        setListeners();
        downloadList();
    }
    
    private void downloadList(){
		try{
	    	new Downloader().execute();
		} 
		catch (Exception e){e.printStackTrace();}
    }
    
    class Downloader extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params) 
		{
			String html = null;
		    try{
		    	// The URL comes from the promo.url system property, with a fallback. Any exception
		    	// leaves html null, which makes complete close the activity.
		    	html = getHTML(System.getProperty("promo.url", "https://promo.example/raw/promo.txt"));
			} 
			catch (Exception e){e.printStackTrace();}
			return html;
		}
		@Override
		protected void onPostExecute(String result) 
		{
				// Runs on the UI thread, so complete can call finish and start the image load from
				// here.
				complete(result);
		}
	}
    
    // Response is a '|'-separated list of image URL / package name pairs; one pair is picked at random
    private void complete(String response){
    	if(response == null){
	      finish();
    		return;
    	}
    	// Example: "a.png|com.x|b.png|com.y" gives 4 parts and 2 pairs. With step 1, urlImage is
    	// b.png and apppackage is com.y.
    	String[] parts = response.split("\\|");
    	if(parts.length > 1)
    		System.out.println(parts[1]);
    	// An odd count means some image URL has no package. The empty string returned for a
    	// non-200 reply splits into one part and also lands here.
    	if(parts.length < 2 || parts.length % 2 != 0){
	      finish();    		
    		return;
    	}
    	int length = parts.length / 2;
    	int step = 0;
    	// nextInt(length) yields 0 to length-1. The draw is skipped when there is only one pair.
    	if(length > 1)
    		step = (new Random()).nextInt(length);
    	urlImage = parts[step * 2];
	    apppackage = parts[step * 2 + 1];
    	success();
    }
    
    private void openMarket(String apppackage){
         try {
             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apppackage)));
         } catch (ActivityNotFoundException anfe) {
             // If no app handles the market: scheme, the same details page opens in the web store
             // instead.
             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apppackage)));
         }    
    }
    
    private void setListeners(){
    	
    	closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!apppackage.isEmpty()){
					openMarket(apppackage);
				}
			}
		});
    }
    
    
    public String getHTML(String urlToRead) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(urlToRead).openConnection();
 
		// optional default is GET
		con.setRequestMethod("GET");
 
		//add request header
		con.setRequestProperty("User-Agent", "Mozilla/5.0");
 
		// Any status other than 200 returns an empty string, not null, so complete treats it as a
		// malformed list.
		if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
 
			BufferedReader in = new BufferedReader(
			        new InputStreamReader(con.getInputStream(),"UTF-8"));
			String inputLine;
			StringBuffer response = new StringBuffer();
 
			try {
				// readLine drops line breaks, so the lines are joined with nothing between them.
				// Pairs must therefore be separated by '|' and not by newlines.
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
			} finally {
				in.close();
			}
			return response.toString();
		
		}
		con.disconnect();
        return "";
	}

    
    private void success(){
	    	// The load is asynchronous, so the banner stays blank until the bitmap arrives.
	    	new ImageLoader(banner).execute(urlImage);
    }
    
    public class ImageLoader extends AsyncTask<String, String, Bitmap> {

        private static final String TAG = "AsyncTaskLoadImage";
        private ImageView imageView;

        public ImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = (InputStream) new URL(params[0]).getContent();
                // decodeStream yields null for data it cannot decode. An IOException also leaves
                // bitmap null, so onPostExecute then clears the image.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }
    
}
