// Stand-in for the host's oracle.jpub.runtime.MutableStruct: the attributes of a SQL object value, read and written by slot.
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * Keeps the object's attributes by slot. getAttribute turns a Datum into a Java object through
 * that slot's factory and keeps the result for later reads. toDatum converts every slot back for a
 * STRUCT.
 */
public class MutableStruct
{
  private final Object[] attributes;
  private final int[] sqlTypes;
  private final ORADataFactory[] factories;

  public MutableStruct(Object[] attributes, int[] sqlTypes, ORADataFactory[] factories)
  {
    this.attributes = attributes;
    this.sqlTypes = sqlTypes;
    this.factories = factories;
  }

  public MutableStruct(STRUCT s, int[] sqlTypes, ORADataFactory[] factories) throws SQLException
  {
    this(s.getOracleAttributes().clone(), sqlTypes, factories);
  }

  public Datum getOracleAttribute(int index) throws SQLException
  {
    return toDatum(attributes[index], null);
  }

  public void setOracleAttribute(int index, Datum value) throws SQLException
  {
    attributes[index] = value;
  }

  /** The slot as a Java object made by the slot's factory; kept for the next read. */
  public Object getAttribute(int index) throws SQLException
  {
    Object value = attributes[index];
    if (value instanceof Datum && factories[index] != null)
      attributes[index] = value = factories[index].create((Datum) value, sqlTypes[index]);
    return value;
  }

  public void setAttribute(int index, Object value) throws SQLException
  {
    attributes[index] = value;
  }

  public Datum toDatum(Connection c, String typeName) throws SQLException
  {
    Object[] datums = new Object[attributes.length];
    for (int i = 0; i < datums.length; i++)
      datums[i] = toDatum(attributes[i], c);
    return new STRUCT(typeName, datums, c);
  }

  static Datum toDatum(Object value, Connection c) throws SQLException
  {
    if (value instanceof ORAData) return ((ORAData) value).toDatum(c);
    return (Datum) value;
  }
}
