/*
 * Holds one message's name, payload, data, two integer arguments and a flag, matching
 * onAsrMessage's parameters.
 */
package app.asr.events;

public class AsrMessage {
    private static final String TAG = "ASRMessage";
    public int intArg1 = 0;
    public int intArg2 = 0;
    public byte[] data = null;
    public String name = "";
    public String payload = "";
    public boolean flag = false;

    public AsrMessage(String name, String payload, byte[] data, int intArg1, int intArg2, boolean flag) {
        this.name = name;
        this.payload = payload;
        this.data = data;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
        this.flag = flag;
    }

    /**
     * Matches onEvent's parameters; the flag is set to false.
     */
    public AsrMessage(String name, String payload, byte[] data, int intArg1, int intArg2) {
        this.name = name;
        this.payload = payload;
        this.data = data;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
        this.flag = false;
    }
}
