/*
 * Event with no payload; only its type carries meaning.
 */
package cn.fendetra.angelguiderdoc.event;

public class AlbumChooseEvent {
    public AlbumChooseEvent() {
    }
}
