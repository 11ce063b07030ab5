/*
 * Plays MIDI music through one MIDP media Player kept in a one-slot array. load creates and
 * prefetches the player from a resource. play starts it looping at the stored volume and records
 * it as current, and stopCurrent stops it and clears that record. currentIndex is -1 while nothing
 * is playing.
 */
package app.font;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import app.MathUtil;

public final class MidiPlayer
{
    private Player[] players = null;
    private int currentIndex = -1;
    private int volume = 100;
    private long mediaTime = -1L;
    private boolean enabled = true;
    
    public MidiPlayer(int capacity)
    {
        // Only slot 0 exists, so checkIndex rejects any other id.
        players = new Player[1];
    }
    
    /**
     * Throws NullPointerException when there is no players array, and
     * ArrayIndexOutOfBoundsException for an index outside it.
     */
    private void checkIndex(int index) throws Exception
    {
        if (players == null)
            throw new NullPointerException();
        if (index < 0 || index >= players.length)
            throw new ArrayIndexOutOfBoundsException(index);
    }
    
    public final void load(int id, String resource, int unused) throws Exception
    {
        checkIndex(0);
        
        // The previous player is closed and dropped before the new one is created, so only one
        // holds media resources at a time.
        if (players[0] != null)
        {
            players[0].close();
            players[0] = null;
            System.gc();
        }
        
        InputStream is = MathUtil.openResource(resource);
        players[0] = Manager.createPlayer(is, "audio/midi");
        // Prefetching acquires the resources up front so the first start is quicker; failures to
        // create or prefetch reach the caller.
        players[0].prefetch();
    }
    
    public final void stopCurrent() throws Exception
    {
        if (currentIndex == -1)
            return;
        
        checkIndex(currentIndex);
        
        if (players[currentIndex] == null)
        {
            currentIndex = -1;
            mediaTime = -1L;
            return;
        }
        
        // Only a started player needs stop; an idle one is just forgotten.
        if (players[currentIndex].getState() == Player.STARTED)
            players[currentIndex].stop();
        
        currentIndex = -1;
        mediaTime = -1L;
    }
    
    public final void play(int id, int delay) throws Exception
    {
        if (!enabled)
            return;
        
        checkIndex(id);
        
        if (players[id] == null)
            throw new NullPointerException();
        
        // Asking again for the playing track restarts it from the beginning; if that player is not
        // started, play falls through to the normal start.
        if (id == currentIndex)
        {
            if (players[id].getState() == Player.STARTED)
            {
                players[id].stop();
                players[id].setMediaTime(0L);
                players[id].setLoopCount(-1);
                
                VolumeControl vc = (VolumeControl)players[id].getControl("VolumeControl");
                vc.setLevel(volume);
                players[id].start();
                return;
            }
        }
        else
        {
            stopCurrent();
        }
        
        // A loop count of -1 makes the Player loop until stopped.
        players[id].setLoopCount(-1);
        
        if (mediaTime == -1L)
            players[id].setMediaTime(0L);
        else
            players[id].setMediaTime(mediaTime);
        
        VolumeControl vc = (VolumeControl)players[id].getControl("VolumeControl");
        // VolumeControl levels run 0..100, and volume starts at 100.
        vc.setLevel(volume);
        players[id].start();
        currentIndex = id;
        mediaTime = -1L;
    }
}
