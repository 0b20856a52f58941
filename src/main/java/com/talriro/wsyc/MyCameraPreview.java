package com.talriro.wsyc;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a live preview from a camera that the caller has already opened. This view never stops or
 * releases the camera.
 */
public class MyCameraPreview extends SurfaceView {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private int currentCameraID;
    private Context mContext;
    

    public MyCameraPreview(Context context, Camera camera, int currentCameraID) {
        super(context);
        mContext = context;
        mCamera = camera;
        // The camera id is passed to setCameraDisplayOrientation so the preview's rotation matches
        // that camera's facing and mount angle.
        this.currentCameraID = currentCameraID;

        // Install a SurfaceHolder.Callback so we get notified when the underlying surface is created and changed.
        mHolder = getHolder();
        
        mHolder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The Surface has been created, now tell the camera where to draw the preview.
		        try {
		            mCamera.setPreviewDisplay(mHolder);
		            mCamera.startPreview();
		            // Orientation is applied after the preview starts here. In surfaceChanged it
		            // is applied while the preview is stopped.
		            MainActivity.setCameraDisplayOrientation(MainActivity._instance, MyCameraPreview.this.currentCameraID, mCamera);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
		        // Make sure to stop the preview before reapplying the orientation.

		        if (mHolder.getSurface() == null){
		          // preview surface does not exist
		          return;
		        }

		        // stop preview before making changes
		        try {
		            mCamera.stopPreview();
		        } catch (Exception e){
		        	// stopPreview fails if no preview is running yet. That is expected, so it is
		        	// only logged.
		        	Log.d("Camera change", e.toString());
		          // ignore: tried to stop a non-existent preview
		        }

		        // reapply the display orientation, then restart the preview
		        MainActivity.setCameraDisplayOrientation(MainActivity._instance, MyCameraPreview.this.currentCameraID, mCamera);
		        try {
		            mCamera.setPreviewDisplay(mHolder);
		            mCamera.startPreview();

		        } catch (IOException e){
		            e.printStackTrace();
		        }
				
			}
		});
        // deprecated push-buffer surface type for the camera preview
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

   
}
