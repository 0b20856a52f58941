/*
 * Holds one recorded note's display texts, file name and icon, together with the progress wheel of
 * the list row that currently shows it and a progress value. Both ordering and equality go by the
 * file name alone.
 */
package com.talriro.wsyc;

import android.graphics.drawable.Drawable;

public class RecordedNote implements Comparable<RecordedNote>{

    private String formatFile_name ;
    private String formatFile_time;
    private String chrono_txt;
    private String _fileName = "";
    private Drawable _icon = null;
    
    /* With progress bar */
    private volatile ProgressWheel mProgressBar;
	private volatile Integer mProgress;
    
    public RecordedNote(String formatFile, String formatTime, String chrono_time, String fileName, Drawable image){
        setFileName(fileName);
        setIcon(image);
        this.formatFile_name = formatFile ;
        this.formatFile_time = formatTime;
        this.chrono_txt = chrono_time;
        /* With progress bar */
        mProgressBar = null;
        mProgress = 0;
    }
    public void setIcon(Drawable icon) {
        _icon = icon;
    }
    
    public Drawable getIcon() {
        return _icon;
    }

    public void setFileName(String fileName) {
        _fileName = fileName;
    }
    
    public String getFileName() {
        return _fileName;
    }
    
    public String getFormattedFile() {
        return this.formatFile_name;
    }
    
    public String getFormattedTime() {
        return this.formatFile_time;
    }
    
    public String getChronoTime() {
        return this.chrono_txt;
    }
   
    /**
     * Compare FileName 
     */
    @Override
    public int compareTo(RecordedNote another) {
        // Both file names must be non-empty, else IllegalArgumentException is thrown; for example
        // "a" against "b" gives a negative result.
        if(this._fileName.length() > 0 && another.getFileName().length() > 0){
            return this._fileName.compareTo(another.getFileName());
        }
        else {
            throw new IllegalArgumentException();
        }
    }
    
    @Override
    public boolean equals(Object o) {
    	// Notes with the same file name are equal, and List.contains and List.remove in the
    	// adapter rely on this.
    	RecordedNote aux = (RecordedNote)o;
        return _fileName.equals(aux.getFileName());
    }
    
    
    public ProgressWheel getProgressBar() {
		return mProgressBar;
	}

	public void setProgressBar(ProgressWheel mProgressBar) {
		this.mProgressBar = mProgressBar;
	}

	public Integer getProgress() {
		return mProgress;
	}

	public void setProgress(Integer mProgress) {
		this.mProgress = mProgress;
	}
}
