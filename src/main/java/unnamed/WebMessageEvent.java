package unnamed;

/**
 * EventBus event a web page sends to the native side.
 */
public class WebMessageEvent {
    private final int what;

    public WebMessageEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
