// Stand-in for the host database's oracle.sql.CLOB: a character large object held in memory.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import javax.sql.rowset.serial.SerialClob;

public class CLOB extends Datum implements Clob
{
  private final SerialClob clob;

  public CLOB(String text) throws SQLException
  {
    clob = new SerialClob(text.toCharArray());
  }

  public String stringValue() throws SQLException
  {
    return clob.getSubString(1, (int) clob.length());
  }

  public long length() throws SQLException { return clob.length(); }
  public String getSubString(long pos, int length) throws SQLException { return clob.getSubString(pos, length); }
  public Reader getCharacterStream() throws SQLException { return clob.getCharacterStream(); }
  public Reader getCharacterStream(long pos, long length) throws SQLException { return clob.getCharacterStream(pos, length); }
  /**
   * SerialClob made from characters throws here, while the database CLOB returns a stream.
   */
  public InputStream getAsciiStream() throws SQLException { return clob.getAsciiStream(); }
  public long position(String pattern, long start) throws SQLException { return clob.position(pattern, start); }
  public long position(Clob pattern, long start) throws SQLException { return clob.position(pattern, start); }
  public int setString(long pos, String str) throws SQLException { return clob.setString(pos, str); }
  public int setString(long pos, String str, int offset, int len) throws SQLException { return clob.setString(pos, str, offset, len); }
  /**
   * This and the next method throw here too, unlike the database CLOB.
   */
  public OutputStream setAsciiStream(long pos) throws SQLException { return clob.setAsciiStream(pos); }
  public Writer setCharacterStream(long pos) throws SQLException { return clob.setCharacterStream(pos); }
  public void truncate(long len) throws SQLException { clob.truncate(len); }
  public void free() throws SQLException { clob.free(); }
}
