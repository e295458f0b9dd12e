/*
 * Runs a native game through an OpenGL view, copies the bundled media into private storage on
 * first launch, and links the renderer's public fields to Android ads, dialogs and store pages.
 * The static block loads the two native libraries before any instance exists. onCreate builds the
 * view and starts a background thread in run, which copies or waits, then posts message codes to
 * the handler. The handler does all view work on the main thread. The background thread then polls
 * the renderer every 300 ms in scanFunction until the volatile needtoclose flag, shared by both
 * threads, is set.
 */
package com.lorvoTor.Cycling2011Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyActivity extends Activity implements Runnable {
	private GLSurfaceView mGLView = null;
	private MyGLSurfaceView myGLView = null;
	/**
	 * Written on the main thread by myQuit, onStart and onDestroy and read by the polling thread;
	 * volatile makes those writes visible, so the loop in run stops.
	 */
	private volatile boolean needtoclose = false;
	/**
	 * Set in onCreate before the thread starts, so run sees the value without extra
	 * synchronisation.
	 */
	private boolean mediaexists = false;
	 /**
	  * Stays null until the first interstitial closes, and scanFunction skips banner syncing while
	  * it is null.
	  */
	 AdView adView = null;
	 Activity myactivity=null;
	private InterstitialAd interstitial;

    private String STORENAME="GooglePlayStore";
    /**
     * The package name is appended to one of these two prefixes to open a store page, first
     * through the store app and then through the web page.
     */
    private String MarketLink="market://details?id=";
    private String WebLink="https://play.google.com/store/apps/details?id=";
    private String RateappName="com.lorvoTor.Cycling2011Free";
    private String FullappName="com.lorvoTor.Cycling2011";
    /**
     * Set by the static initializer when a library fails to load both ways; the class still loads.
     */
    public static boolean reinstallmessage=false;
    
 
    /**
     * Maps the renderer's language code to the quit prompt; any code not matched gets the English
     * text.
     */
    private String MessageQuit(int mylang){
    if(mylang==0){
	       return "你要退出游戏吗?";
	    }else if(mylang==31){
	       return "你要退出遊戲嗎?";
		    }else if(mylang==9){
		       return "Souhaitez-vous quitter le jeu?";
		    }else if(mylang==7){
		   	   return "あなたはゲームを終了してもよろしいですか?";
		    }else if(mylang==13){
		       return "¿Quieres salir del juego?";
		    }else if(mylang==8){
		       return "Vuoi uscire dal gioco?";
		    }else if(mylang==4){
			       return "Wollen Sie das Spiel beenden?";
			}else if(mylang==2){
			       return "Вы хотите выйти из игры?";
			}else if(mylang==6){
			       return "게임을 그만 하시겠습니까?";
			}else{
		       return "Do you want to quit the game?";
		    }
	}
    /**
     * The store name is spliced into each translation; codes without a case get English.
     */
    private String MessageRateIt(int mylang){
    	if(mylang==0){
 	        return "你想给你的反馈"+STORENAME+"?";
 	     }else if(mylang==31){
 	        return "你想給你的反饋"+STORENAME+"?";
 		    }else if(mylang==9){
 	    	 return "Voulez vous laisser un commentaire sur le  "+STORENAME+" ?";
 		    }else if(mylang==7){
 		   	   return "あなたは"+STORENAME+"にあなたのフィードバックを与えるしますか?";
 		    }else if(mylang==13){
 	    	 return "Dé su opinión sobre "+STORENAME+" ?";
 		    }else if(mylang==8){
 	    	 return "Lascia la tua opinione su "+STORENAME+" ?";
 		    }else if(mylang==4){
 	    	 return "Möchten Sie Ihr Feedback zu "+STORENAME+" geben ?";
 			}else if(mylang==2){
 	    	 return "Оставьте свой комментарий в "+STORENAME+" ?";
 			}else{
 	    	 return "Would you like to give your feedback on "+STORENAME+" ?";
 		    }
 	}
    private String MessageYes(int mylang){
    	if(mylang==0){
   	        return "是";
   	     }else if(mylang==31){
  	        return "是";
  		    }else if(mylang==9){
  	    	return "Oui";
  		    }else if(mylang==7){
  		   	   return "はい";
  		    }else if(mylang==13){
  	    	return "Sí";
  		    }else if(mylang==8){
  	        return "Sì";
  		    }else if(mylang==4){
  	        return "Ja";
  		    }else if(mylang==2){
  	        return "да";
  		    }else if(mylang==6){
	        return "예";
  		    }else{
  	    	return "Yes";
  		    }
     }
 	private String MessageNo(int mylang){
    	if(mylang==0){
   	        return "没有";
   	     }else if(mylang==31){
  	        return "沒有";
  			    }else if(mylang==9){
  		    	return "Non";
  			    }else if(mylang==7){
  			   	   return "ノー";
  			     }else if(mylang==13){
  	    	         return "No";
  		            }else if(mylang==8){
  	    	         return "No";
  		            }else if(mylang==4){
  	    	         return "Nicht";
  		            }else if(mylang==2){
  	    	         return "нет";
  		            }else if(mylang==6){
	                 return "아니";
  		            }else{
  		    		return "No";
  			    }
     }
	static {
		// A static initializer cannot read the instance field of the same name, so it keeps its
		// own copy to build the fallback path.
		String RateappName="com.lorvoTor.Cycling2011Free";
		System.out.println("Loading Application...");
		// Loads the library by name first, then by absolute path under the app's data directory;
		// if both fail, the error is swallowed and only reinstallmessage records it.
		try {
			System.loadLibrary("ogrekit");
		}catch(UnsatisfiedLinkError e) {
			try {
				System.load("/data/data/"+RateappName+"/lib/libogrekit.so");
			} catch (UnsatisfiedLinkError e2) {
				reinstallmessage=true;
			}
		}
		
		try {
			System.loadLibrary("cycling2011Free");
		}catch(UnsatisfiedLinkError e) {
			try {
				System.load("/data/data/"+RateappName+"/lib/libcycling2011Free.so");
			} catch (UnsatisfiedLinkError e2) {
				reinstallmessage=true;
			}
		}
	}
	/**
	 * Message codes from returnServiceResponse: 1 shows the GL view, 2 hides the banner, 3 shows
	 * it, 4 loads an interstitial, 5 opens the rate dialog. They run on the main thread because
	 * views may only change there.
	 */
	private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	        	if(msg.what==1){
	        		 setContentView(mGLView);	
	         	}else if(msg.what==2){
	         		adView.setVisibility(View.GONE);
	              }else if(msg.what==3){
	         		adView.setVisibility(View.VISIBLE);
	         	 }else if(msg.what==4){
	 				// The interstitial is shown as soon as it loads, and the banner is created
	 				// only in onAdClosed. If the interstitial never loads or closes, adView stays
	 				// null.
	 				interstitial = new InterstitialAd(myactivity);
	 				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	 				
	 				AdRequest interRequest = new AdRequest.Builder().build();
	 				interstitial.setAdListener(new AdListener() {
	 					
	 					@Override
	 					public void onAdLoaded() {
	 						displayInterstitial();
	 					}
	 					@Override
	 					public void onAdOpened() {
	 						
	 					}

	 					@Override
	 					public void onAdClosed() {
	 						
	 						// Each close builds a new banner in a new layout and adds it over the
	 						// current content at the top.
	 						adView = new AdView(myactivity);
	 						adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	 						adView.setAdSize(AdSize.SMART_BANNER);
	 						adView.setBackgroundColor(Color.TRANSPARENT);
	 						LinearLayout ll = new LinearLayout(myactivity);
	 						ll.addView(adView);

	 						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	 							    FrameLayout.LayoutParams.FILL_PARENT,
	 							    FrameLayout.LayoutParams.FILL_PARENT, Gravity.TOP);

	 						myactivity.addContentView(ll, params);

	 						AdRequest adRequest = new AdRequest.Builder().build();

	 						adView.loadAd(adRequest);
	 					}
	 					@Override
	 					public void onAdLeftApplication() {
	 						
	 					}
	 				});
 					interstitial.loadAd(interRequest);
	        	 }else if(msg.what==5){
	         		onRateitPressed();
	         	 }
	        }
	    };

	/**
	 * Called from onAdLoaded, so isLoaded is normally true here; otherwise it only logs.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			System.out.println("displayInterstitial:SHOWING");
			interstitial.show();
		}else{
			System.out.println("displayInterstitial:NOT LOADED");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// With the screen off the activity finishes at once, but the rest of onCreate still runs.
		// The flag makes run post its view message and skip the polling loop.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if(!pm.isScreenOn())
		{
			System.out.println("Closing app on PowerManager.isScreenOn==false");
			finish();
			needtoclose=true;
		}
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		// The layout is shown only until message 1 replaces it with the GL view.
		setContentView(R.layout.main);
		myactivity=this;
		
		File Path;
		Path = getDir("Data", Context.MODE_PRIVATE);
		// The presence of this file alone decides whether run copies the assets or just waits one
		// second.
		File Media = new File(Path + "/media9.zip");
		mediaexists=Media.exists();
		
		Display display = getWindowManager().getDefaultDisplay(); 
		System.out.println("Creating GLES SurfaceView...");
        // The height is kept so touch y values can be flipped to a bottom-left origin.
        myGLView = new MyGLSurfaceView(this,display.getWidth(),display.getHeight());
        mGLView=myGLView;
		launchWait();
	}

	private void launchWait() {
		Thread t = new Thread(this);
		t.start();
	}

	public void run() {
		// Copies the media on first launch, then hands the GL view to the GUI thread
		// through returnServiceResponse() and keeps polling the renderer state.
		if(mediaexists==true){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			System.out.println("Getting Assets...");
			try {
				CopyAssets();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Posted whether the copy succeeded or failed.
		returnServiceResponse(1);
		if(needtoclose==false){
			if(myGLView!=null){
				// Signals the renderer that the media is in place; the ad request is posted only
				// after that.
				myGLView.myinit();
				returnServiceResponse(4);
			}else{
				System.out.println("Need to close cause no GLView");
				needtoclose = true;
			}
			// This loop runs until myQuit, onDestroy or an earlier close sets needtoclose.
			while(needtoclose==false){
				scanFunction();
			}
		}
	}

	public void returnServiceResponse(int arg) {
		// Queues the code for the main thread and returns at once, so the background thread never
		// touches views directly.
		handler.sendEmptyMessage(arg);
	}
	
	/**
	 * One poll of the renderer's flags; the sleep limits it to about three passes per second.
	 */
	protected void scanFunction(){
		//Main Loop
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(adView!=null){
			// Moves adReady from 0 to 1 once, after the banner exists.
			if(myGLView.mRenderer.adReady==0)myGLView.mRenderer.adReady = 1;
			// A message is posted only when the wanted and actual visibility differ, so an
			// unchanged state adds nothing to the queue.
			if(myGLView.mRenderer.adViewVisible==true && adView.getVisibility()!=View.VISIBLE ){
				returnServiceResponse(3);
			}else if(myGLView.mRenderer.adViewVisible==false && adView.getVisibility()==View.VISIBLE){
				returnServiceResponse(2);
			}
		}

		
		// Each request flag is cleared before it is acted on, so it is handled once per set.
		if(myGLView.mRenderer.askrateit==true){
			myGLView.mRenderer.askrateit=false;
			returnServiceResponse(5);
		}
		if(myGLView.mRenderer.rateit==true){
			myGLView.mRenderer.rateit=false;
			try {
				// ActivityNotFoundException means no app handles the market scheme, so the web
				// page is opened instead.
				startActivity(new Intent(Intent.ACTION_VIEW,
	                    Uri.parse(MarketLink+RateappName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
	                    Uri.parse(WebLink+RateappName)));
			}
		}
		if(myGLView.mRenderer.fullversion==true){
			myGLView.mRenderer.fullversion=false;
			// Value 1 marks that a redirect began.
			myGLView.mRenderer.redirectionstarted=1;
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
	                    Uri.parse(MarketLink+FullappName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
	                    Uri.parse(WebLink+FullappName)));
			}
		}
		// Value 2 is set outside this class. It moves to 3 and opens the web page, and the next
		// check sees 3 and quits in the same pass.
		if(myGLView.mRenderer.redirectionstarted==2){
			myGLView.mRenderer.redirectionstarted=3;
			startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse(WebLink+FullappName)));
		}
		if(myGLView.mRenderer.redirectionstarted==3){
			myQuit();
		}
	}
	
	/**
	 * Both streams are closed, after a full copy or a failed one; a failure reaches the caller.
	 */
	protected void copyInputStream(InputStream in, OutputStream out)
			throws IOException
	{
		try {
			// read returns -1 at end of stream. A count of 0 writes nothing and the loop reads
			// again.
			byte[] buffer = new byte[8192];
			while (true) {
				int len = in.read(buffer, 0, 8192);
				if (len <= -1)
					break;
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Copies every root asset except the four named folders whose name contains .xmf, renaming it
	 * to .zip. For example, media9.xmf becomes media9.zip in the Data directory.
	 */
	protected void CopyAssets() throws IOException {
		File Path;
		Path = getDir("Data", Context.MODE_PRIVATE);
		File Media = new File(Path + "/media9.zip");
		if (!Media.exists())
		{
			AssetManager assetManager = getAssets();
			String[] files = null;
			try {
				files = assetManager.list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for(int i=0;i<files.length;i++){
				if(files[i].toString().equals("images")==false
						&& files[i].toString().equals("webkit")==false
						&&  files[i].toString().equals("fonts")==false
						&& files[i].toString().equals("sounds")==false){
					System.out.println("Get asset:"+files[i]);
					String strFileOut = files[i].toString();
					if(strFileOut.contains(".xmf")){
						// replaceAll takes a regular expression, so the dot in the pattern matches
						// any character.
						strFileOut = strFileOut.replaceAll(".xmf", ".zip");
				try (InputStream in = assetManager.open(files[i])) {
					if (in != null)
					{
						// The output file sits in the same private Data directory that onCreate
						// checks.
						FileOutputStream out = new FileOutputStream(Path+"/"+strFileOut);

						if (out != null)
						{
							copyInputStream(in, out);
							
						}
		    
					}
				} catch (IOException ex2) {
					// A partial copy is removed, so that the next launch copies the media again.
					new File(Path+"/"+strFileOut).delete();
					ex2.printStackTrace();
				}
			}
			}
		}
		}
	}

	/**
	 * Unlike copyInputStream, it closes neither stream, so the caller must close them.
	 */
	protected void copyFile(InputStream in, OutputStream out) throws IOException {
    	byte[] buffer = new byte[1024];
    	int read;
    	while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
    	}
    }
    @Override
    protected void onPause() {
        super.onPause();
        // MyGLSurfaceView overrides onPause to forward only to its renderer.
        if(myGLView!=null)myGLView.onPause();
		if(adView!=null)adView.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // mGLView and myGLView refer to the same view.
        if(mGLView!=null)mGLView.onResume();
        // The fullscreen and keep-on flags are applied again on every resume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(adView!=null)adView.resume();
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	// Covers the case where onCreate has already called finish because the screen was off.
    	if(needtoclose==true)
    	{
			System.out.println("Closing app on needtoclose");
    		finish();
    		needtoclose=true;
    	}
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling loop within one 300 ms pass after the activity is destroyed.
        needtoclose=true;
    }
	
    /**
     * Reached from the back dialog on the main thread and from scanFunction on the polling thread.
     */
    public void myQuit(){
    	finish();
		needtoclose=true;
	}
	
    /**
     * Runs through message 5. Yes sets rateitaccepted for the renderer to read; No only dismisses
     * the dialog.
     */
    public void onRateitPressed() {
	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   builder.setMessage(MessageRateIt(myGLView.mRenderer.language));
	   builder.setPositiveButton(MessageYes(myGLView.mRenderer.language), new DialogInterface.OnClickListener() {
	   public void onClick(DialogInterface dialog, int which) {
	   dialog.dismiss();
	   myGLView.mRenderer.rateitaccepted=1;
	   }
	   });

	   builder.setNegativeButton(MessageNo(myGLView.mRenderer.language), new DialogInterface.OnClickListener() {

	   public void onClick(DialogInterface dialog, int which) {
		   dialog.dismiss(); 
	   }
	   });
	   AlertDialog alert = builder.create();
       alert.show();
    }

    @Override
 	public void onBackPressed() {
     // The default back behaviour is not called; the activity ends only through Yes and myQuit.
     AlertDialog.Builder builder = new AlertDialog.Builder(this);
     builder.setMessage(MessageQuit(myGLView.mRenderer.language));
     builder.setPositiveButton(MessageYes(myGLView.mRenderer.language), new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
     dialog.dismiss();
     myQuit();	
     }
     });

     builder.setNegativeButton(MessageNo(myGLView.mRenderer.language), new DialogInterface.OnClickListener() {

     public void onClick(DialogInterface dialog, int which) {
    	 dialog.dismiss(); 
     }
     });
     AlertDialog alert = builder.create();
     alert.show();
 	}  

}
