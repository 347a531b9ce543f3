// Stand-in for the host database's oracle.sql.BLOB: a binary large object held in memory.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import javax.sql.rowset.serial.SerialBlob;

import oracle.jdbc.OracleBlob;

public class BLOB extends Datum implements OracleBlob
{
  private final SerialBlob blob;

  public BLOB(byte[] bytes) throws SQLException
  {
    blob = new SerialBlob(bytes);
  }

  public long length() throws SQLException { return blob.length(); }
  public byte[] getBytes(long pos, int length) throws SQLException { return blob.getBytes(pos, length); }
  public InputStream getBinaryStream() throws SQLException { return blob.getBinaryStream(); }
  public InputStream getBinaryStream(long pos, long length) throws SQLException { return blob.getBinaryStream(pos, length); }
  public long position(byte[] pattern, long start) throws SQLException { return blob.position(pattern, start); }
  public long position(java.sql.Blob pattern, long start) throws SQLException { return blob.position(pattern, start); }
  public int setBytes(long pos, byte[] bytes) throws SQLException { return blob.setBytes(pos, bytes); }
  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException { return blob.setBytes(pos, bytes, offset, len); }
  /**
   * Built from bytes, SerialBlob throws here instead of giving a stream, unlike the database BLOB,
   * which returns a writable stream.
   */
  public OutputStream setBinaryStream(long pos) throws SQLException { return blob.setBinaryStream(pos); }
  public void truncate(long len) throws SQLException { blob.truncate(len); }
  public void free() throws SQLException { blob.free(); }
}
