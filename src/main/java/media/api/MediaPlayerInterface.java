/*
 * Empty type marking a media player to the host application.
 */
package media.api;

public interface MediaPlayerInterface {
}
