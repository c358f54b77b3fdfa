/*
 * Event carrying an int position and a from string as public fields.
 */
package cn.fendetra.angelguiderdoc.event;

public class AddChargeEvent {

    public AddChargeEvent(int position, String from) {
        this.position = position;
        this.from = from;
    }

    public int position;

    public String from;
}
