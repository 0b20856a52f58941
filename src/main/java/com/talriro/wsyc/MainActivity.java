package com.talriro.wsyc;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera screen of photo uploads: shows the preview and returns the path of the photo taken.
 */
public class MainActivity extends Activity {

	public static MainActivity _instance;
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		setContentView(R.layout.camera);
		camera = Camera.open(0);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(new MyCameraPreview(this, camera, 0));
		findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				camera.takePicture(null, null, new Camera.PictureCallback() {
					public void onPictureTaken(byte[] data, Camera cam) {
						try {
							File photo = new File(getCacheDir(), "photo_upload.jpg");
							FileOutputStream out = new FileOutputStream(photo);
							out.write(data);
							out.close();
							setResult(RESULT_OK, new Intent().putExtra("path", photo.getPath()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}
				});
			}
		});
	}

	/**
	 * Turns the camera's preview to match the display: the display's rotation against the way the
	 * camera is mounted and faces.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (360 - (info.orientation + degrees) % 360) % 360
				: (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		camera.release();
	}
}
