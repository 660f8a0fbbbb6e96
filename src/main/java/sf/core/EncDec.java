package sf.core;

/**
 *
 * encryption and decryption of messages; strings currently pass through unchanged
 * 
 */
public class EncDec {

    public static EncDec _mInstance = null;

    private EncDec() {
    }

    public static EncDec getInstance() {
        if (_mInstance == null) {
            _mInstance = new EncDec();
        }
        return (_mInstance);
    }

    /**
     * Both methods are static and return their input unchanged, so no instance is needed to call
     * them.
     */
    public static String getEncString(String str) {
        
        return (str);
    }

    public static String getDecString(String str) {

        return (str);
    }

}
