/*
 * Creates a MediaPlayer for a given tab count only when a Java Media Framework class can be
 * loaded, and hands it out through getMediaHandler; unload drops the reference again.
 */
package com.dorritix.UnloadableModules;

import com.dorritix.WebDev;
import com.dorritix.utils.UVCLogger;

import gui.modules.PanelModule;

import media.MediaPlayer;
import media.api.MediaPlayerInterface;

public class UnloadableMediaModule implements UnloadableMediaModuleInterface {

    private MediaPlayer mediaHandler;

    public UnloadableMediaModule() {
        UVCLogger.log("UMMedia classLoader : " + this.getClass().getClassLoader().toString());
    }

    @Override
    public void unload() {
        mediaHandler = null;
    }

    /**
     * Zero or negative numTabs skips loading; any Throwable from the class lookup or the
     * constructor is only logged, leaving mediaHandler as it was, which is null before the first
     * success.
     */
    @Override
    public void load(WebDev webDev, PanelModule  module, int numTabs) {
        if (numTabs > 0) {
            try {
                // the media player needs the Java Media Framework on the class path
                this.getClass().getClassLoader().loadClass(
                        "javax.media.ControllerEvent");
                mediaHandler = new MediaPlayer(numTabs, webDev.getApplication());
            } catch (Throwable t) {
                UVCLogger.log("Media module not found: " + t);
            }
        }
    }

    public MediaPlayerInterface getMediaHandler() {
        return mediaHandler;
    }

}
