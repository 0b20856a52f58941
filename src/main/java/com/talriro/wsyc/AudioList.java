/*
 * Shows the recorded .wav notes found in the app's storage folder as a list, and lets the user
 * play, share by email or delete the note whose position is held in Globals.pos. onCreate builds
 * the list from file names and starts an async request; responseReceived stores the returned
 * station titles and email lists in body, which the Send context menu needs before it offers any
 * item. Playback uses one MediaPlayer at a time, and a background thread moves the seek bar while
 * the volatile _playing flag stays true. stopPlaying, called on completion, before deleting and on
 * destroy, clears that flag and releases the player.
 */
package com.talriro.wsyc;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.wsycservice.BaseVO;
import com.talriro.wsycservice.HttpAsyncTask;
import com.talriro.wsycservice.HttpResponseDelegate;
import com.talriro.wsycservice.RequestVO;
import com.talriro.wsycservice.ServiceUrls;
import com.talriro.wsycvo.AudioResponse;
import com.talriro.wsycvo.EmailBody;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AudioList extends ListActivity implements SeekBar.OnSeekBarChangeListener, HttpResponseDelegate 
{
	/*
	 * Members
	 */
	private String CLASS_NAME = this.getClass().getName();
	private List<RecordedNote> _recordedNotesList = null;
	private RecordedNotesListAdapter _recordedNotesListAdapter = null;
	SlidingDrawer drawer;
	Button send;
	Button delete;
	int ht, wt;
	MediaPlayer _mediaPlayer = null;
	/**
	 * Volatile because the progress thread reads it in its loop while the UI thread sets and
	 * clears it.
	 */
	volatile boolean _playing = false;
	boolean _paused = false;
	Thread _thread = null;
	SeekBar mp_seekbar;
	TextView duration;
	boolean running;
	View v1;
	ProgressDialog mProgressDialog;
	EmailBody body;
	/**
	 * Menu item ids for the three station entries; onContextItemSelected maps each id back to the
	 * matching title and email list in body.
	 */
	private final int Station1=1;
	private final int Station2=2;
	private final int Station3=3;
	
	/**
	 * Recipient list for the share intent; it starts as a one-element array and keeps its previous
	 * value when the chosen station's email field is empty.
	 */
	String[] addr=null;
	boolean isServiceStopByMe=false;
	static AudioList _instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_instance = this;
		
		DisplayMetrics  displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		ht=displaymetrics.heightPixels;
		wt=displaymetrics.widthPixels;
		setContentView(R.layout.managerecordednotes);
		drawer =(SlidingDrawer)findViewById(R.id.audioSlidingDrawer);
		send =(Button)findViewById(R.id.send);
		
		// Buttons are sized from the screen: on a 720x1280 display each becomes 1280/12 = 106 px
		// high and (int)(720/2.5) = 288 px wide.
		addr=new String[1];
		send.getLayoutParams().height=ht/12;
		send.getLayoutParams().width=(int)(wt/2.5);
		
		delete=(Button)findViewById(R.id.del);
		delete.getLayoutParams().height=ht/12;
		delete.getLayoutParams().width=(int)(wt/2.5);
		mp_seekbar=(SeekBar) this.findViewById(R.id.slider);
		duration=(TextView) this.findViewById(R.id.end_duration);
		
		/*
		 * Initialize and Check for a correct access to SD Card
		 */
		if (!Util.checkMediaStorage())
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_ACCESS_TO_SD), Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate, so the list is still filled and the request
			// still sent after this toast.
			finish();
		}
		
		fillListWithRecordedNotes();
		setListAdapter(_recordedNotesListAdapter);
		getEmailAddr();
	}
	private void getEmailAddr() 
	{
			HttpAsyncTask caller = new HttpAsyncTask();
			RequestVO vo = new RequestVO();
			vo.context = this;
			vo.delegate = this;
			HashMap<String, Object> params = new HashMap<String, Object>();
			vo.params = params;
			vo.responseClass = AudioResponse.class;
			// The reply is handled in responseReceived or responseFailure, and both cancel the
			// progress dialog created just below.
			vo.url = ServiceUrls.getInstance().RADIO_APP_URL+"audio_clips/view?station_id=" + Globals.STATION_ID;
			caller.execute(vo);
			mProgressDialog = Globals.createProgressDialog(this, "Working", "Getting Content...");
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
       // body stays null until the station request succeeds, so the Send menu can only list
       // stations after that.
       if(body!=null)
       {
        menu.setHeaderTitle("");	
    	// Only stations with a non-empty title get an item, so the menu can have zero to three
    	// entries in the order 0, 1, 2.
    	if(!body.title_1.equals(""))
        menu.add(0, Station1, 0, body.title_1);
    	if(!body.title_2.equals(""))
        menu.add(0, Station2, 1, body.title_2);
    	if(!body.title_3.equals(""))
        menu.add(0, Station3, 2, body.title_3);
 
       }
       else
       {
    	   AlertDialog.Builder  alert=new AlertDialog.Builder(this);
 			alert.setTitle("Alert!");
 			alert.setMessage("Sorry ! Information Not Available ");

			alert.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							dialog.dismiss();

						}
					});

			alert.show();
       }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case Station1:
        	// A comma-separated list such as "a@x,b@y" becomes two recipients; Globals.pos picks
        	// the note to attach.
        	if(!body.email_1.equals(""))
        		addr=body.email_1.split(",");
        	shareRecordedNote(Globals.pos,addr,body.title_1);
            break;
        case Station2:
        	if(!body.email_2.equals(""))
        		addr=body.email_2.split(",");
        	shareRecordedNote(Globals.pos,addr,body.title_2);
            break;
        case Station3:
        	if(!body.email_3.equals(""))
        		addr=body.email_3.split(",");
        	shareRecordedNote(Globals.pos,addr,body.title_3);
            break;
        default:
            break;
        }
        // The note has already been shared above; the result of the superclass is simply passed
        // on.
        return super.onContextItemSelected(item);
    }
	
	/*
	 * Remove the .wav extension from the recorded notes
	 */
	private String removeFileNameExtension(String fileName)
	{
		String returned = null;
		
		try
		{
			if(fileName.endsWith(".wav"))
			{
				int pos = fileName.indexOf(".wav");
				
				// Since endsWith already matched, indexOf always finds a position here.
				if(-1 != pos)
				{ 
					returned = fileName.substring(0, pos);
				}
			}
		}
		catch(NullPointerException e)
		{
			
			e.printStackTrace();
		}
		catch(IndexOutOfBoundsException e)
		{
			
			e.printStackTrace();
		}
		
		return returned;
	}
	
	/*
	 * Build the list of recorded notes from the files in storage
	 */
	private void fillListWithRecordedNotes()
	{
		/*
		 * Check if the list needs to be initialized
		 */
		if (null != _recordedNotesList)
		{
			// The list object is reused on refills, so the adapter's references to it stay valid.
			_recordedNotesList.clear();
		}
		else
		{
			_recordedNotesList = new ArrayList<RecordedNote>();
		}
		
		try
		{
			// Each .wav file name must follow date@h-mm-aa&label.wav, e.g. "…@10-30-AM&x.wav" gives
			// the time "10:30 AM" and the label "x"; files that are not .wav are skipped.
			File[] arrayFileRecordedNotes = new File(Util.giveMePathToStorage(this)).listFiles();
			
			if(null != arrayFileRecordedNotes)
			{
				for (File file : arrayFileRecordedNotes)
				{
					String name = file.getName();
					// Skip the temporary recording file
					if(!name.equals("record_temp.raw"))
					{
						String auxFileName = removeFileNameExtension(file.getName());
						
						/*
						 * Create RecordedNote objects
						 */
						if(null != auxFileName)
						{
							String[] date_substring = auxFileName.split("@");
							// Globals.formatDate turns the part before '@' into the form "MMM. dd,
							// yyyy".
							String date = Globals.formatDate(date_substring[0], "MMM. dd, yyyy");
							String[] chrono = date_substring[1].split("&");
							
							String[] time_substring = chrono[0].split("-");
							// A name missing '@', '&' or two '-' throws an array index exception
							// here; the generic catch below ends the whole loop, so later files
							// are not listed either.
							String time = Globals.formatTime(time_substring[0] + ":" + time_substring[1] + " " + time_substring[2], "h:mm aa").toUpperCase();
													
							String chronoTime = chrono[1];
							RecordedNote recordedNote = new RecordedNote(date, time, chronoTime, auxFileName, null);
							_recordedNotesList.add(recordedNote);
						}
					}
				}
			}
		
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_ACCESS_TO_SD), Toast.LENGTH_SHORT).show();
			finish();
		}  catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * Check if the list adapter needs to be initialized
		 */
		if (null != _recordedNotesListAdapter)
		{
			_recordedNotesListAdapter = null;
		}
		/*
		 * Sort the list and create the adapter
		 */
		Collections.sort(_recordedNotesList, Collections.reverseOrder());
		_recordedNotesListAdapter = new RecordedNotesListAdapter(_recordedNotesList, this);
	}
	
	void playRecordedNote(long indexRecordedNote)
	{
		try
		{
			String fileName = giveFileNameAndPath(indexRecordedNote);
			
			// An empty path means storage was not available, which giveFileNameAndPath signals by
			// returning the bare empty storage path.
			if(0 < fileName.length()) 
			{
				Uri data = Uri.parse("file:///" + fileName);
				playRecordedNote(data);
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_ACCESS_TO_SD), Toast.LENGTH_SHORT).show();
			}		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void shareRecordedNote(long indexRecordedNote,String [] address, String emailSubject)
	{
		String fileName = giveFileNameAndPath(indexRecordedNote);
		
		if(0 < fileName.length()) 
		{
			// Builds a file URI from the full path and sends it as the attachment of an
			// ACTION_SEND chooser; when no app can handle it, the exception is only logged.
			Uri data = Uri.parse("file://" + fileName);
			
			//create the send intent   
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			
			Log.d("emailSubject", emailSubject);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Sent From " +  getResources().getString(R.string.app_name));
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, data);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, address);
			emailIntent.setType("audio/mp3");
		
			//send the email
			try
			{
				startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.ct_menu_ManageRecordedNotes_Share)));
			} 
			catch(ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
	

	private void askUserDeleteRecordedNote(long indexRecordedNote)
	{
		// Copied into a final local so the anonymous Yes listener can read it.
		final long index = indexRecordedNote;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		DialogInterface.OnClickListener yesDialog_listener = new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int which)
	      {
	    	  deleteRecordedNote(index);
	      }
	    };
	    
	    DialogInterface.OnClickListener noDialog_listener = new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int which)
	      {
	    	dialog.cancel();
	      }
	    };
	    
	    String title = getResources().getString(R.string.DELETE_TITLE_MSG) + " ";
	    String fileName = ((RecordedNote)getListAdapter().getItem((int)indexRecordedNote)).getFileName();
		title = title + fileName;
	    
		builder.setIcon(android.R.drawable.ic_dialog_alert);
	    builder.setTitle(title);
		builder.setMessage(R.string.DELETE_CONFIRMATION);
		// Not cancelable, so the dialog closes only through Yes or No.
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.yes, yesDialog_listener);
		builder.setNegativeButton(R.string.no, noDialog_listener);
	     
		builder.show();
	}
	
	private void deleteRecordedNote(long indexRecordedNote)
	{
		String fileName = giveFileNameAndPath(indexRecordedNote);
		
		// Both a missing storage path and a refusal from Util.canDeleteFile lead to the same
		// DELETE_ERROR toast as a failed delete.
		if(0 < fileName.length() && Util.canDeleteFile(fileName)) 
		{
			File file = new File(fileName);
			
			/*
			 * Delete the selected file from the list 
			 */
			if (file.delete())
			{
				try
				{
					((RecordedNotesListAdapter)getListAdapter()).remove(indexRecordedNote);
		        	
					// When the last note is removed, the adapter is attached again; otherwise only
					// the visible rows are redrawn.
					if (0 == getListAdapter().getCount())
		        	{
						setListAdapter(_recordedNotesListAdapter);
		        	} 
					else
		        	{
		        		//Refresh UI
						getListView().invalidateViews();
		        	}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			} 
			else
			{
				Toast.makeText(getApplicationContext(), R.string.DELETE_ERROR, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			//Error
			Toast.makeText(getApplicationContext(), R.string.DELETE_ERROR, Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * Return the full file path name
	 */
	private String giveFileNameAndPath(long indexRecordedNote)
	{
		String fileName = Util.giveMePathToStorage(this);
		
		if(0 < fileName.length())
		{
			fileName = fileName + "//";
			fileName = fileName + ((RecordedNote)getListAdapter().getItem((int)indexRecordedNote)).getFileName();
			fileName = fileName +  ".wav";
		}
		
		return fileName;
	}
	@Override
	public void onProgressChanged(SeekBar v, int progress, boolean run) {
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	private void playRecordedNote(Uri recordedNoteToPlay)
	{
		// A new player is created only when nothing is playing by the flag or by the player
		// itself; otherwise the request is ignored.
		if(!_playing)
		{
			if(null == _mediaPlayer || !_mediaPlayer.isPlaying())
			{
				 _mediaPlayer = MediaPlayer.create(this, recordedNoteToPlay);
			}
			else
			{
				return;
			}
		}
		else
		{
			return;
		}
		
		if (null == _mediaPlayer) 
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.CANNOT_CREATE_MEDIAPLAYER), Toast.LENGTH_SHORT).show();
			// MediaPlayer.create returns null when the file cannot be prepared, and this closes
			// the whole screen.
			finish();
		}
		else 
		{
			/*
			 * Listener when the recorded note ends playing
			 */
			_mediaPlayer.setOnCompletionListener(_mediaPlayerCompleteListener);
			
			try 
			{
				_mediaPlayer.start();
				_playing = true;
				mp_seekbar.setVisibility(View.VISIBLE);
				mp_seekbar.setProgress(0);
				long time= _mediaPlayer.getDuration();
				// The duration in milliseconds is formatted as minutes and seconds, e.g. 75000 ms
				// shows "01:15".
				String ch= new SimpleDateFormat("mm:ss").format(new Date(time));
				duration.setText(ch);
				// The maximum is in milliseconds, so positions from getCurrentPosition can be set
				// as progress directly.
				mp_seekbar.setMax(_mediaPlayer.getDuration());
				_thread = new Thread(null,_updateProgressBarPlayer,"updateProgressBarPlayer");
				_thread.start();
			} 
			catch (IllegalStateException e)
			{
				e.printStackTrace();		
			}
		}
	}
	
	void stopPlaying()
	{
		// The flag is cleared before release so the progress thread leaves its loop instead of
		// polling a released player.
		_playing = false;
				
		if (_mediaPlayer != null) {
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
	}
	
	  private final Runnable _updateProgressBarPlayer	= new Runnable() 
	                {
				                
					           public void run() 
					              {
						    	        int actualPosition = 0;
						          	    if (_mediaPlayer != null) 
						          	    {
						          	       	int totalPosition = _mediaPlayer.getDuration();

											// Polls the current position with no pause until
											// playback stops or the position reaches the duration
											// read at start; any exception, e.g. from a player
											// released between the null check and the call, ends
											// the thread.
											while(_playing && actualPosition < totalPosition  ) 
							          	    {
												try 
								          	    {
													if (_mediaPlayer != null) 
													{
														actualPosition = _mediaPlayer.getCurrentPosition();
														mp_seekbar.setProgress(actualPosition);
								          	    	}
								          	    } 
							          	    	catch (Exception e)
							          	    	 {
							          	    		e.printStackTrace();
							          	    		return;
							          	    	 }
											}
							          	  }
						          	 }
	                };
	                
	/*****************************
	* 
	*  MediaPlayer Listener that controls what happen when the RecordedNote ends playing
	* 
	******************************/
    private final MediaPlayer.OnCompletionListener _mediaPlayerCompleteListener  = new MediaPlayer.OnCompletionListener() {
        
		
        @Override
        public void onCompletion(MediaPlayer mp) 
        {
            // Releases the player, attaches the adapter again and scrolls back to the note at
            // Globals.pos.
            stopPlaying();
            setListAdapter(_recordedNotesListAdapter);
            getListView().setSelection(Globals.pos);
        }
    };
	public void onClickBtnSend(View v)
	{
		// Registering first is required for openContextMenu to show this view's menu, which
		// onCreateContextMenu fills.
		registerForContextMenu(v);
	    openContextMenu(v);
	    
	}
	
	
	public void onClickBtnDelete(View arg)
	{
		AlertDialog.Builder  favAlert=new AlertDialog.Builder(this);
			favAlert.setTitle("Alert!");
			favAlert.setMessage("Are you sure you want to delete recording?");

			// The positive slot is labelled Cancel and the negative slot Delete; only the Delete
			// handler acts.
			favAlert.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			favAlert.setNegativeButton("Delete",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

							 // Playback is stopped first so the player releases the file before it
							 // is deleted.
							 if(_playing){
					    		  
			            	 	stopPlaying();
					    	 }
							 deleteRecordedNote(Globals.pos);
							 drawer.close();
						}
					});

			favAlert.show();
	}
	
	public static AudioList getInstance(){
		return _instance;
	}

	@Override
	public void responseReceived(BaseVO result) {
		AudioResponse response = (AudioResponse) result;
		// A reply without a body keeps any earlier body.
		if(response.body != null)
				body=response.body;
		
		mProgressDialog.cancel();
		
	}

	@Override
	public void responseFailure(String failure) {
		mProgressDialog.cancel();
		
	}
	public void mp_pause()
	{
		_mediaPlayer.pause();
		_paused=true;
		
	}
	@Override
	  public void onResume() {
	  	super.onResume();  
	      Globals.globalActivity = this; 
		 
	  }
	@Override
    public void onPause() {
	       super.onPause();  //Always call the superclass method first
	 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		_recordedNotesList.clear();
		_recordedNotesListAdapter.notifyDataSetChanged();
		CLASS_NAME = null;
		_recordedNotesList = null;
		_recordedNotesListAdapter = null;
		 drawer =null;
		 send = null;
		 delete= null;
		 ht=0;
		 wt=0;
		  // Releases any player still held; the progress thread stops because _playing becomes
		  // false.
		  stopPlaying();
		  _mediaPlayer = null;
	         mp_seekbar=null;
			 _playing = false;
			 _paused = false;
			 _thread = null;
			 duration=null;
			 running=false;
			 v1=null;
			 mProgressDialog=null;
			 body=null;
			 addr=null;
			 isServiceStopByMe=false;
		// Drawables under both root views are unbound so their bitmaps can be freed after the
		// activity is gone.
		Globals.root = findViewById(R.id.audio_records);
		Globals.unbindDrawables(Globals.root);
		Globals.root = findViewById(R.id.audiolistingview);
		Globals.unbindDrawables(Globals.root);
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}
}
