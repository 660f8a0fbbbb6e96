/*
 * Wraps one frame name; toString returns it, so anything rendering objects via toString shows the
 * name.
 */
package sf.core;

/**
 *
 * holds the name of one frame
 *
 */
public class FrameObject {

    private String _mName = null;

    public FrameObject(String name) {
        _mName = name;
    }

    @Override
    public String toString() {
        return (_mName);
    }

    public String getFrameName() {
        return _mName;
    }
}
