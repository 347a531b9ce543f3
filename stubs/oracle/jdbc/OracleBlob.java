// Stand-in for the host database driver's oracle.jdbc.OracleBlob: a binary large object.
package oracle.jdbc;

import java.sql.Blob;

public interface OracleBlob extends Blob
{
}
