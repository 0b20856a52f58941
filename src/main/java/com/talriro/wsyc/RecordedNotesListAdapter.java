/*
 * Binds a list of recorded notes to rows, reusing inflated rows through a ViewHolder kept as the
 * view's tag. Playback state lives in the AudioList singleton and the chosen row in Globals.pos.
 * Tapping a row opens or closes the drawer. Tapping its play icon pauses, starts or resumes
 * playback and starts a FileDownloadTask for that note. Each bound note is linked to its row's
 * progress wheel, so the note always points at the wheel on screen.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class RecordedNotesListAdapter extends BaseAdapter{

    private Context _context = null;
    private List<RecordedNote> _recordedNotesList;
    ImageView play ;
    /**
     * One task is shared by all rows, and each play click replaces it, so only the most recently
     * started task can be cancelled here.
     */
    FileDownloadTask task = null;
    
    public RecordedNotesListAdapter(List<RecordedNote> listRecordedNotes, Context context){
        _context = context;
        _recordedNotesList = listRecordedNotes;
         
    }
    
    /**
     * Returns false instead of throwing when the list cannot be changed or the index is out of
     * range; for example, position 5 in a three-item list gives false.
     */
    public boolean remove(long position) {
        boolean removed = false;
        
        try {
            // Removal by object goes through RecordedNote.equals, so the first note with the same
            // file name is removed, which can be an earlier item than the one at position.
            RecordedNote itemToRemoved = _recordedNotesList.get((int)position);
            _recordedNotesList.remove(itemToRemoved);
            removed = true;
        }
        catch(UnsupportedOperationException e) {
            e.printStackTrace();
        }
        catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
        return removed;
    }
    
    public boolean contains(RecordedNote recordedNote) {
        return _recordedNotesList.contains(recordedNote);
    }
    
    @Override
    public int getCount() {
        return _recordedNotesList.size();
    }

    @Override
    public RecordedNote getItem(int position) {
        return _recordedNotesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift after a removal.
        return position;
    }
    
    @Override 
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        View view = convertView;
        final RecordedNote info = getItem(position);
        ViewHolder holder;
        
        if(view == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.recordednote, parent,false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.audio_name);
            holder.time_txt = (TextView) view.findViewById(R.id.audio_time);
            holder.chrono_duration = (TextView) view.findViewById(R.id.chrono_time);
            holder.relative = (RelativeLayout) view.findViewById(R.id.record1);
            holder.progressBar = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
            holder.play = (ImageView) view.findViewById(R.id.play_icon);
            holder.info = info;
            
            view.setTag(holder);
        } 
        else {
            // The viewHolder allows us to avoid re-looking up view references
              // Since views are recycled these references will never change
           holder = (ViewHolder) view.getTag();
           // A reused row still points at the note it showed before; that note is unlinked from
           // the wheel first, so it stops driving a row that now shows another note.
           holder.info.setProgressBar(null);
           holder.info = info;
           holder.info.setProgressBar(holder.progressBar);
        }
       
        holder.text.setText(info.getFormattedFile());
        holder.time_txt.setText(info.getFormattedTime());
        
       // The chrono text must parse as an integer, else NumberFormatException is thrown; the label
       // shows what is left of 60, for example "12" gives "48s".
       int value = 60 - Integer.parseInt(info.getChronoTime());
       
        holder.chrono_duration.setText(value +"s");
        // The wheel is reset on every bind, for new and reused rows alike.
        holder.progressBar.resetCount();
        
        holder.progressBar.setBarLength(360);
        // This link covers newly inflated rows, which the branch above does not link.
        info.setProgressBar(holder.progressBar);
        
        // Only the row at Globals.pos shows the pause icon, and only while playing and not paused;
        // a pos of -1 matches no row.
        if(Globals.pos != -1 && position==Globals.pos && AudioList.getInstance()._playing ) {
        	if(AudioList.getInstance()._paused) {
        		holder.play.setImageResource(R.drawable.audio_play);
        	}
        	else {
        		holder.play.setImageResource(R.drawable.audio_pause);
        	}
        }
        else {
        	holder.play.setImageResource(R.drawable.audio_play);
        }
         
        
        holder.relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The selection moves to the tapped row only when nothing is playing.
				if( !AudioList.getInstance()._playing)
    			{
    				Globals.pos = position;
    			}
				
				
				if (AudioList.getInstance().drawer.isOpened()) {
					AudioList.getInstance().drawer.close();
				} else {
					AudioList.getInstance().drawer.open();

				}
			}
		});
       
        holder.play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				ImageView play = (ImageView) view;
				
				if (AudioList.getInstance().drawer.isOpened()) {
					AudioList.getInstance().drawer.close();
				}
				
				
				// On the selected row there are three states: playing pauses and cancels the task,
				// idle starts playback, and paused resumes. A new task starts in the last two; not
				// playing but paused does nothing.
				if(Globals.pos == position) {
					if(AudioList.getInstance()._playing && !AudioList.getInstance()._paused) {
						play.setImageResource(R.drawable.audio_play);
						AudioList.getInstance().mp_pause();
						
						
						if(task != null)
	    				{
							task.cancel(true);
	    				}
						   
					}
					else if (!AudioList.getInstance()._playing && !AudioList.getInstance()._paused){
						play.setImageResource(R.drawable.audio_pause);
						AudioList.getInstance().playRecordedNote(Globals.pos);
					    task  =  new FileDownloadTask(info);
					    task.execute();
					    
					    
					}
					else if(AudioList.getInstance()._playing && AudioList.getInstance()._paused) {
						play.setImageResource(R.drawable.audio_pause);
						AudioList.getInstance()._paused = false;
						AudioList.getInstance()._mediaPlayer.start();
						
						task  =  new FileDownloadTask(info);
					    task.execute();
						
					}
					
				}
				else {
					// A different row stops current playback, cancels and drops the old task,
					// clears both flags, then plays the tapped note and starts its task.
					play.setImageResource(R.drawable.audio_pause);
					
					AudioList.getInstance().stopPlaying();
					
					
					
					Globals.pos = position;
					
					 if(task != null)
	    				{
	    					task.setProgress();
	    					task.cancel(true);
	    					task = null;
	    				}
					
					 AudioList.getInstance()._playing = false;
	    				AudioList.getInstance()._paused = false;
					 AudioList.getInstance().playRecordedNote(Globals.pos);
					    
					    task  =  new FileDownloadTask(info);
					    task.execute();
				}
			}
		});
        
        return view;
    }
    
    /**
     * Splits on ':' and looks at the first part: "00" gives "0", another leading zero gives "1",
     * and anything else returns the whole text, for example "05:30" gives "1" and "12:30" stays
     * "12:30".
     */
    private String getFormatted(String text){
    	
    	String value="";
    	String[] chrono = text.split(":");
        if(chrono[0].equals("00")){
        	value="0";
        }
        else{
        	if(chrono[0].startsWith("0")){
        		value= String.valueOf(1);
        	}
        	else if(!chrono[0].startsWith("0")){
        		value= text;
        	}
        }
        
        return value;
        
    }
    
    /**
     * Child views looked up once per inflated row, plus the note that row currently shows.
     */
    private static class ViewHolder{
     
        TextView text;
        TextView time_txt;
        TextView chrono_duration;
        RecordedNote info;
        
        ImageView play;
        RelativeLayout relative;
        ProgressWheel progressBar;
    }
    
}
