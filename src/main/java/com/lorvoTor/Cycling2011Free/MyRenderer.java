/*
 * Connects the GLSurfaceView rendering callbacks to the native game code and plays the sounds the
 * native side asks for. The constructor registers raw audio resources in a SoundManagerMP under
 * fixed slot numbers. onSurfaceCreated blocks until allAssetOk has been called, picks a language
 * code from the default locale and passes it to nativeInit. Each onDrawFrame calls nativeRender
 * unless the game is paused or the keyguard is up, and reads the returned int as base-3 digits,
 * one per slot, to start or stop sounds, change the volume or set public flags. onPause and
 * onResume only flip isOnPause; the volume factors are recomputed on every drawn frame.
 */
package com.lorvoTor.Cycling2011Free;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer{
	/**
	 * Once true, onSurfaceCreated skips initialisation and onDrawFrame stops rendering and sound
	 * handling.
	 */
	public boolean needtoclose = false;
	
	private boolean assetOK = false;
	private boolean initOK = false;
	Context context=null;
	
	private SoundManagerMP mSoundManager=null;
	public boolean adViewVisible = true;
	public boolean isOnPause = false;
	public boolean isOnLock = false;
	private SensorManager mSensorManager=null;
	private Sensor mAccelerometer=null;
	private float acceleroY=0;
	public int language = 0;
	public boolean fullversion = false;
	public boolean askrateit = false;
	public boolean rateit=false;
	public int rateitaccepted=0;
	/**
	 * On a later surface creation, any value above 0 is set to 2 and closes the renderer instead
	 * of reinitialising.
	 */
	public int redirectionstarted=0;
	public int adReady=0;
	/**
	 * Passed to nativeInit; onSurfaceChanged ignores later sizes.
	 */
	private int width,height;
	
	public MyRenderer(int w, int h, final Context _context) { // constructor
		width = w;
		height = h;
		context=_context;
	      if(mSoundManager == null){
	          mSoundManager = new SoundManagerMP();
	          mSoundManager.initSounds(context);
	          // Slot numbers here must match the digit positions decoded in onDrawFrame; slots 2,
	          // 5 and 9 to 11 have no sound.
	          mSoundManager.addSound(0, R.raw.music1);
	          mSoundManager.addSound(1, R.raw.bouton1);
	          mSoundManager.addSound(3, R.raw.pret);
	          mSoundManager.addSound(4, R.raw.pan);
	          mSoundManager.addSound(6, R.raw.ptg2);
	          mSoundManager.addSound(7, R.raw.ambiance);
	          mSoundManager.addSound(8, R.raw.houra);
	      }
	}

    public void allAssetOk() {
    	assetOK = true;
    }
    
	public void onSurfaceCreated(GL10 gl, EGLConfig config) { // called once at the
				// beginning, also upon resume
		if (initOK){
			if (mSoundManager != null){mSoundManager.cleanup();}
			if (redirectionstarted > 0){
				redirectionstarted=2;
				needtoclose=true;
				return;
			}
		}
		// wait until the assets have been made available
		while (!assetOK) {
			try {
				// wait needs this object's monitor, so the loop polls about every 100 ms until
				// allAssetOk sets assetOK.
				synchronized(this) {wait(100);}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(!needtoclose){
			// Defaults to 1; a matching equals test replaces it, and the numeric code goes
			// unchanged to nativeInit.
			language = 1;
			if (Locale.getDefault().getLanguage().equals("zh")) {language=0;}
			if (Locale.getDefault().getLanguage().equals("zh-CN")) {language=0;}
			if (Locale.getDefault().getLanguage().equals("zh-TW")) {language=0;}
			if (Locale.getDefault().getLanguage().equals("fr")) {language=9;}
			if (Locale.getDefault().getLanguage().equals("fr_FR")) {language=9;}
			if (Locale.getDefault().getLanguage().equals("fr-CA")) {language=16;}
			if (Locale.getDefault().getLanguage().equals("en-CA")) {language=16;}
			if (Locale.getDefault().getLanguage().equals("ca")) {language=16;}
			if (Locale.getDefault().getLanguage().equals("ar")) {language=23;}
			if (Locale.getDefault().getLanguage().equals("ja")) {language=7;}
			if (Locale.getDefault().getLanguage().equals("ja_JP")) {language=7;}
			if (Locale.getDefault().getLanguage().equals("pt")) {language=17;}
			if (Locale.getDefault().getLanguage().equals("es")) {language=13;}
			if (Locale.getDefault().getLanguage().equals("it")) {language=8;}
			if (Locale.getDefault().getLanguage().equals("de")) {language=4;}
			if (Locale.getDefault().getLanguage().equals("en")) {language=3;}
			if (Locale.getDefault().getLanguage().equals("en_GB")) {language=3;}
			if (Locale.getDefault().getLanguage().equals("gb")) {language=3;}
			if (Locale.getDefault().getLanguage().equals("GB")) {language=3;}
			if (Locale.getDefault().getLanguage().equals("ru")) {language=2;}//RU
			if (Locale.getDefault().getLanguage().equals("au")) {language=5;}//AU
			if (Locale.getDefault().getLanguage().equals("ko")) {language=6;}
			if (Locale.getDefault().getLanguage().equals("ko_KR")) {language=6;}

			nativeInit(width, height,language);
			// initOK stays false if needtoclose was raised during nativeInit, so onDrawFrame will
			// not render.
			if (!(needtoclose)){initOK=true;}
		}
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// nothing to do
	}
	
	// writes the base-3 digits of ter into tab, least significant first
	public void Ter2Tab(int ter,int[] tab){
		for (int i=0;i<tab.length;i++){
			tab[i]=(ter%3);
			ter = ter/3;
		}
	}
	
	public void onDrawFrame(GL10 gl) {
	      // Recomputed on every frame, so rendering resumes on its own once the keyguard is gone.
	      isOnLock=false;
	      KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	      if(myKM.inKeyguardRestrictedInputMode()) {
	    	  isOnLock=true;
	      }

	      if(initOK && !needtoclose){	
			float[] _factorvolume = new float[12];
			int SoundAction=0;
			if(!isOnPause && !isOnLock) {
				SoundAction = nativeRender();
				if (SoundAction > 0){//14 sons, veut dire qu'un truc est a jouer ou a arreter
					if (mSoundManager != null){
						int[] tab= new int[14];
						// Digit value 1 starts a sound and 2 stops it, so SoundAction 5 stops slot
						// 0 and plays slot 1.
						Ter2Tab(SoundAction,tab);
						if (tab[0] == 1) mSoundManager.playLoopedSound(0);
						if (tab[0] == 2) mSoundManager.stopSound(0);
						if (tab[1] == 1) mSoundManager.playSound(1);
						if (tab[1] == 2) mSoundManager.stopSound(1);
						if (tab[3] == 1) mSoundManager.playSound(3);
						if (tab[3] == 2) mSoundManager.stopSound(3);
						if (tab[4] == 1) mSoundManager.playSound(4);
						if (tab[4] == 2) mSoundManager.stopSound(4);
						if (tab[6] == 1) mSoundManager.playLoopedSound(6);
						if (tab[6] == 2) mSoundManager.stopSound(6);
						if (tab[7] == 1) mSoundManager.playLoopedSound(7);
						if (tab[7] == 2) mSoundManager.stopSound(7);
						if (tab[8] == 1) mSoundManager.playSound(8);
						if (tab[8] == 2) mSoundManager.stopSound(8);
						// Digit 12 is checked before digit 13, so when both are 1 the volume ends
						// at 0.7.
						if (tab[12] == 1) mSoundManager.setVolume(0.0f);
						if (tab[12] == 2) mSoundManager.setVolume(0.17f);
						if (tab[13] == 1) mSoundManager.setVolume(0.7f);
						if (tab[11] == 1) rateit = true;
						if (tab[11] == 2) fullversion = true;
						// Cleared by any nonzero action, whatever its digits are.
						adViewVisible=false;
					}
				}	
			}
			// Only slots 0 to 8 are set; entries 9 to 11 stay 0.
			for (int i=0;i<9;i++){
				_factorvolume[i] = 1.0f;
					if (isOnPause || isOnLock) _factorvolume[i] = 0.0f;
			}				
			mSoundManager.setFactorVolume(_factorvolume);
		      // If needtoclose is true by this point, sounds are released and initOK is cleared so
		      // later frames do nothing.
		      if(needtoclose && mSoundManager!=null){
			    	mSoundManager.cleanup();
					initOK=false;
		      }
		}
	}
	
	public void onPause() {
		isOnPause=true;
		// mute every sound
		float[] _factorvolume = new float[9];
		// The factors return to 1 on the first frame drawn after onResume clears isOnPause.
		for (int i=0;i<9;i++)	{_factorvolume[i]=0.00f;}
		mSoundManager.setFactorVolume(_factorvolume);
	}
	 
	public void onResume() {
		isOnPause=false;
	}
	
	
	private static native void nativeInit(int width, int height,int language);
	private static native int nativeRender();
	private static native void nativePause();
}
