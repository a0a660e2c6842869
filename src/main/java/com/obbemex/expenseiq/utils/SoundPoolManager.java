/*
 * Wraps a SoundPool that holds one current sound. build must run before callback, load or play,
 * since they all use the pool it creates. load keeps only the latest sound id, so play uses the
 * most recently loaded sound.
 */
package com.obbemex.expenseiq.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolManager {
	
	private SoundPool sounds;
	private int soundId;
	
	
    public void build(){
    	
		// API 21 and later use the builder with media audio attributes; older versions fall back
		// to the legacy constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			createNewSoundPool();
		}
		else {
			createOldSoundPool();
		}
    }
    
	public void callback(SoundPool.OnLoadCompleteListener listener){
			
			sounds.setOnLoadCompleteListener(listener);
	}
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool(){

    	AudioAttributes attributes = new AudioAttributes.Builder()
    		.setUsage(AudioAttributes.USAGE_MEDIA)
    		.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
    		.build();
    	
    	sounds = new SoundPool.Builder()
    		.setAudioAttributes(attributes)
    		.build();
    }
	  
    protected void createOldSoundPool(){
        // At most 5 streams play at once; the last argument is the sample-rate conversion quality.
        sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }
    
	public void load(Context context, int resId, int priority){
	
	    soundId = sounds.load(context, resId, priority);
	}
	
	public void play(){
	
	    // Near full volume on both sides, priority 1, no loop, and a rate of 0.99, just below
	    // normal speed; a sound that has not finished loading will not play, which callback can be
	    // used to wait for.
	    sounds.play(soundId, 0.99f, 0.99f, 1, 0, 0.99f);
	}
	
	public void release(){
		
		if (sounds != null){
			sounds.release();
		}
	}
}
