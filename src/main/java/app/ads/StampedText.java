/*
 * Holds a text with a timestamp, starting as an empty string and 0; the fields are public and also
 * have getters and setters.
 */
package app.ads;

public class StampedText {

    public long timestamp;

    public String text;

    public StampedText() {
        this.text = "";
        this.timestamp = 0L;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

}
