package cn.fendetra.angelguiderdoc.event;

/**
 * Event carrying a list position and a string naming its source.
 */
public class AddChargeEvent {

    public AddChargeEvent(int po, String from) {
        this.position = po;
        this.from = from;
    }

    public int position;

    public String from;
}
