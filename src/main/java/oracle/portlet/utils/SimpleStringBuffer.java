/*
 * Collects characters in a growable char array: each append first makes room through
 * ensureCapacity, then copies in at count, and toString copies out only the first count
 * characters.
 */
package oracle.portlet.utils;

import java.util.Arrays;

/**
 * An unsynchronized string buffer. It starts with the given capacity and grows past it as
 * needed; each append returns the buffer, so appends can be chained.
 */
public class SimpleStringBuffer {
  private char[] value;
  private int count;

  public SimpleStringBuffer(int capacity) {
    value=new char[capacity];
  }

  public SimpleStringBuffer append(String str) {
    // A null str is appended as the four characters null, because String.valueOf(Object) maps null
    // that way.
    String s=String.valueOf(str);
    ensureCapacity(count+s.length());
    s.getChars(0, s.length(), value, count);
    count+=s.length();
    return this;
  }

  public SimpleStringBuffer append(int i) {
    return append(Integer.toString(i));
  }

  public SimpleStringBuffer append(char c) {
    ensureCapacity(count+1);
    value[count++]=c;
    return this;
  }

  private void ensureCapacity(int minimum) {
    if (minimum>value.length) {
      // The array grows to double plus two, or to minimum if that is larger: a 4-char array that
      // needs 5 grows to 10, and one that needs 11 grows to 11.
      value=Arrays.copyOf(value, Math.max(minimum, 2*value.length+2));
    }
  }

  public String toString() {
    return new String(value, 0, count);
  }
}
