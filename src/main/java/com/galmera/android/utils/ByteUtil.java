package com.galmera.android.utils;

/**
 * Helpers for big-endian conversion between primitives, hex strings and byte arrays.
 */
public final class ByteUtil
{
  
  private ByteUtil()
  {
    // Not Called
  }
  
  /**
   * Compare two byte arrays for equal length and content
   *
   * @param a
   * @param b
   * @return boolean
   */
  public static final boolean compare(byte[] a, byte[] b)
  {
    // Both arrays must be non-null. Arrays of different length return false without comparing any
    // bytes.
    int count = a.length;
    
    if (count == b.length)
    {
      for (int i = 0; i < count; i++)
      {
        if (a[i] != b[i]) {return false;}
      }
      
      return true;
    }
    
    return false;
  }
  
  /**
   * Convert integer to bytes
   *
   * @param value
   * @return byte[]
   */
  public static final byte[] toBytes(int value)
  {
    return toBytes(value, new byte[4], 0);
  }
  
  /**
   * Convert integer to Bytes
   *
   * @param value
   * @param b
   * @param offset
   * @return byte[]
   */
  public static final byte[] toBytes(int value, byte[] b, int offset)
  {
    // The most significant byte is written first, for example 0x12345678 gives {0x12, 0x34, 0x56,
    // 0x78}. The array needs room for indices offset to offset+3.
    b[offset] = (byte) (((value >> 24)) & 0xFF);
    b[offset + 1] = (byte) (((value >> 16)) & 0xFF);
    b[offset + 2] = (byte) (((value >> 8)) & 0xFF);
    b[offset + 3] = (byte) ((value) & 0xFF);
    
    return b;
  }
  
  /**
   * Convert Long to byte array
   *
   * @param value
   * @return byte[]
   */
  public static final byte[] toBytes(long value)
  {
    return toBytes(value, new byte[8], 0);
  }
  
  /**
   * Convert Long to Bytes
   *
   * @param value
   * @param b
   * @param offset
   * @return byte[]
   */
  public static final byte[] toBytes(long value, byte[] b, int offset)
  {
    // Same big-endian layout across eight bytes, so the array needs room for indices offset to
    // offset+7.
    b[offset] = (byte) (((value >> 56)) & 0xFF);
    b[offset + 1] = (byte) (((value >> 48)) & 0xFF);
    b[offset + 2] = (byte) (((value >> 40)) & 0xFF);
    b[offset + 3] = (byte) (((value >> 32)) & 0xFF);
    b[offset + 4] = (byte) (((value >> 24)) & 0xFF);
    b[offset + 5] = (byte) (((value >> 16)) & 0xFF);
    b[offset + 6] = (byte) (((value >> 8)) & 0xFF);
    b[offset + 7] = (byte) ((value) & 0xFF);
    
    return b;
  }
  
  /**
   * Convert hex string to byte array
   *
   * @param s
   * @return byte[]
   */
  public static final byte[] toBytes(String s)
  {
    // Two characters make one byte, and a trailing odd character is ignored. For example "0aFf"
    // gives {0x0A, (byte) 0xFF}.
    byte[] data = new byte[s.length() / 2];
    
    for (int i = 0, f = 0, l = 1; i < data.length; i++, f += 2, l += 2)
    {
      data[i] = (byte) ((Character.digit(s.charAt(f), 16) << 4) | Character.digit(s.charAt(l), 16));
    }
    
    return data;
  }
  
  /**
   * Convert short to byte array
   *
   * @param value
   * @return byte[]
   */
  public static final byte[] toBytes(short value)
  {
    return toBytes(value, new byte[2], 0);
  }
  
  /**
   * Convert Short to Bytes
   *
   * @param value  value
   * @param b      byte array
   * @param offset offset
   * @return byte[]
   */
  public static final byte[] toBytes(short value, byte[] b, int offset)
  {
    // The high byte comes first, for example 0x1234 gives {0x12, 0x34}.
    b[offset] = (byte) (((value >> 8)) & 0xFF);
    b[offset + 1] = (byte) ((value) & 0xFF);
    
    return b;
  }
  
  /**
   * Convert byte array to Hex
   *
   * @param a
   * @return String
   */
  public static final String toHexString(byte[] a)
  {
    int                   len = a.length;
    StringBuilder         sb  = new StringBuilder(len * 2);
    String                s;
    
    for (int i = 0; i < len; i++)
    {
      // The mask stops negative bytes from becoming "ffffff80". Single digits are zero-padded, so
      // 0x0A gives "0a", and the output is lowercase.
      s = Integer.toHexString(0xFF & a[i]);
      if (s.length() < 2) { sb.append(0); }
      
      sb.append(s);
    }
    
    return sb.toString();
  }
  
  /**
   * Convert byte array to integer
   *
   * @param b
   * @return int
   */
  public static final int toInt(byte[] b)
  {
    return toInt(b, 0);
  }
  
  /**
   * Convert byte array to integer
   *
   * @param b
   * @param offset
   * @return int
   */
  public static final int toInt(byte[] b, int offset)
  {
    // Each byte is masked so sign bits don't spread. For example {0, 0, 1, (byte) 0x80} gives 384.
    return ((b[offset] & 0xFF) << 24) + ((b[offset + 1] & 0xFF) << 16) + ((b[offset + 2] & 0xFF) << 8) + (b[offset + 3] & 0xFF);
  }
  
  /**
   * Prints the signed decimal values, each preceded by a space, so {1, -1} gives " 1 -1".
   */
  public static final String toPrintString(byte[] a)
  {
    StringBuilder sb = new StringBuilder();
    
    for (byte b : a)
    {
      sb.append(" ");
      sb.append(b);
    }
    
    return sb.toString();
  }
  
  /**
   * Convert byte array to short
   *
   * @param b
   * @return short
   */
  public static final short toShort(byte[] b)
  {
    return toShort(b, 0);
  }
  
  /**
   * Convert byte array to short
   *
   * @param b
   * @param offset
   * @return short
   */
  public static final short toShort(byte[] b, int offset)
  {
    // The cast restores the sign, so {(byte) 0xFF, (byte) 0xFE} gives -2.
    return (short) (((b[offset] & 0xFF) << 8) + (b[offset + 1] & 0xFF));
  }
  
}
