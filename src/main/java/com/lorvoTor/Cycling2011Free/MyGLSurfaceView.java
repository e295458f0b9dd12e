package com.lorvoTor.Cycling2011Free;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/*
 * This simple two input event system can be used to get touch events
 * The position of finger or mouse click are in pixel
 * (0,0) is in lower left corner.
 */

class MyGLSurfaceView extends GLSurfaceView {
		MyRenderer mRenderer = null;
	    private int width;
	    private int height;

	    public MyGLSurfaceView(Context context,int w,int h) {
	        super(context);

	        width=w;
	        height=h;

	        // setRenderer is called in the constructor, before the view is attached, as
	        // GLSurfaceView requires.
	        mRenderer = new MyRenderer(width,height, context);
	        if (mRenderer!=null)
	        	setRenderer(mRenderer);
	    }

	    public void myinit()
	    {
	        if (mRenderer!=null)
	        	mRenderer.allAssetOk();
	    }
	    @Override public void onPause() {  
	    	if (mRenderer!=null)
	    		mRenderer.onPause();
	    }  

	    @Override public void onResume() {  
	    	if (mRenderer!=null)
	    		mRenderer.onResume();
	    } 
	    @Override public boolean onTouchEvent(final MotionEvent event) {
		// Masking drops the pointer-index bits, so the secondary-pointer down and up actions
		// compare equal to their constants.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointCnt = event.getPointerCount();

		// Moves are reported for every pointer; a secondary down or up only for the pointer that changed.
		for (int index = 0; index < pointCnt; index++) {
		// Y is flipped against the height given at construction, putting (0,0) at the bottom left.
		// For example, with height 800, a touch at y=100 is sent as 700.
		if (action == MotionEvent.ACTION_MOVE)
		    MyGLSurfaceView.nativeOnMove( (int)event.getX(index), (int)(height -  event.getY(index)));

		if (action == MotionEvent.ACTION_DOWN)
		    MyGLSurfaceView.nativeOnDown((int)event.getX(index),  (int)(height - event.getY(index)));
		if (action == MotionEvent.ACTION_UP)
		    MyGLSurfaceView.nativeOnUp((int)event.getX(index), (int)(height -  event.getY(index)));

		if (action == MotionEvent.ACTION_POINTER_DOWN && index == event.getActionIndex())
		    MyGLSurfaceView.nativeOnDown((int)event.getX(index), (int)(height -  event.getY(index)));
		if (action == MotionEvent.ACTION_POINTER_UP && index == event.getActionIndex())
		    MyGLSurfaceView.nativeOnUp((int)event.getX(index), (int)(height -  event.getY(index)));
		}
		// Returning true always consumes the event, so later moves and ups keep arriving.
		return true;
		    }

		    private static native void nativeOnMove(int xPos, int yPos);

		    private static native void nativeOnDown(int xPos, int yPos);
		   
		    private static native void nativeOnUp(int xPos, int yPos);
	}
