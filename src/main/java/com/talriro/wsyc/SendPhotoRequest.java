/*
 * Plain data holder for a photo to send, with bitmap, paths, email and name.
 */
package com.talriro.wsyc;

import android.graphics.Bitmap;

public class SendPhotoRequest 
{
	public Bitmap bitmap;
	public boolean fromCamera;
	public String getBitmapPath;
	public String email;
	public String name;
	public String pathToOurFile;
}
