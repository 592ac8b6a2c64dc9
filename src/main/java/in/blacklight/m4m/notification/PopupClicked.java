/*
 * Acts as a redirect screen opened from the promotional popup. It reads an optional "url" or "cn"
 * extra from its launching intent. After _splashTime milliseconds it starts either a VIEW intent
 * for that URL or an explicit intent for the named class, and then finishes itself. A non-empty
 * url wins over cn, and every failed or empty case falls back to the fixed default address.
 */
package in.blacklight.m4m.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

public class PopupClicked extends Activity{

	/**
	 * Delay in milliseconds before the redirect runnable runs; at 0 it runs as soon as the main
	 * thread's queue reaches it, after onCreate returns.
	 */
	protected int _splashTime = 0;
	/**
	 * Both start empty so the length checks in the runnable choose the default when an extra is
	 * absent.
	 */
	String url = "";
	String cn = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		 Bundle bundle = in.getExtras();
		 if(bundle!=null){
			 if(bundle.containsKey("url")){
				 url = bundle.getString("url"); 
		 }
			 if(bundle.containsKey("cn")){
				 cn = bundle.getString("cn"); 
		 }
		 }
		Handler handler = new Handler();
		final Runnable r = new Runnable(){
			 public void run(){
				 String def_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
				 Intent openURL = new Intent("android.intent.action.VIEW", Uri.parse(def_url)); 
				 try{
				 // If an extra was present but null, url.length() or cn.length() throws here, and
				 // the outer catch falls back to the default address.
				 if(url.length()>0){
					 openURL = new Intent("android.intent.action.VIEW", Uri.parse(url)); 
				 }
				 else if(cn.length()>0){
					 try{
						 // cn must be a fully qualified class name this app's class loader can
						 // load; any lookup failure falls back to the default address.
						 openURL = new Intent(getApplicationContext(), Class.forName(cn));
					 }
					 catch(Exception e){
						 openURL = new Intent("android.intent.action.VIEW", Uri.parse(def_url)); 
					 }
				 }
				 else{
					 openURL = new Intent("android.intent.action.VIEW", Uri.parse(def_url)); 
				 }
				 }
				 catch(Exception e){
					 openURL = new Intent("android.intent.action.VIEW", Uri.parse(def_url));
				 }
				 // setFlags replaces any flags set earlier; CLEAR_TOP clears activities above an
				 // existing instance of the target in the task.
				 openURL.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 try{
					startActivity(openURL);
				 }
				 catch(ActivityNotFoundException e){
					 e.printStackTrace();
				 }
				// Called whether or not startActivity found a handler, so this screen does not
				// stay behind after redirecting.
				finish();
			}
		};
		handler.postDelayed(r, _splashTime);
	}
}
