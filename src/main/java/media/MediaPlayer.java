/*
 * Receives Java Media Framework controller events as a ControllerListener and logs each one; its
 * constructor keeps no state.
 */
package media;

import com.dorritix.MainApplication;
import com.dorritix.utils.UVCLogger;

import javax.media.*;

import media.api.MediaPlayerInterface;

public class MediaPlayer implements MediaPlayerInterface, ControllerListener {

    public MediaPlayer(int numTabs, MainApplication application) {
    }

    public void controllerUpdate(ControllerEvent event) {
        UVCLogger.log("Media event: " + event);
    }
}
