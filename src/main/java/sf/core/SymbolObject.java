/*
 * Names a symbol and collects its FrameObject list, which is created by the first addFrame.
 * Equality and the hash depend only on the name.
 */
package sf.core;

import java.util.ArrayList;

public class SymbolObject {

  private String _mName = "";
  private ArrayList<FrameObject> _mFrames = null;

  public String toString() {
    return _mName;
  }

  public SymbolObject(String name) {
    _mName = name;
  }

  public void addFrame(FrameObject fo) {
    if (_mFrames == null) {
      _mFrames = new ArrayList<FrameObject>();
    }

    _mFrames.add(fo);
  }

  public String getSymbolName() {
    return _mName;
  }

  /**
   * Also matches a String equal to the name, so symbol.equals("EURUSD") can be true while
   * "EURUSD".equals(symbol) is false.
   */
  public boolean equals(Object obj) {
    if (obj instanceof SymbolObject) {
      SymbolObject so = (SymbolObject) obj;
      return so._mName.equals(_mName);
    }

    if (obj instanceof String) {
      String text = (String) obj;
      return text.equals(_mName);
    }

    return super.equals(obj);
  }

  public int hashCode() {
    return _mName.hashCode();
  }

  /**
   * Returns null before the first addFrame; otherwise returns the held list itself.
   */
  public ArrayList<FrameObject> getFrameList() {
    return _mFrames;
  }
}
