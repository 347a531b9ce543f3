// Stand-in for the host's oracle.jpub.runtime.MutableArray: the elements of a SQL collection value, 0-based.
package oracle.jpub.runtime;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORADataFactory;

/**
 * Holds a SQL collection's elements in an Object array. The array is copied on construction and on
 * setObjectArray. Reading an element turns a Datum into a Java object through the factory once and
 * keeps that object for later reads. Writing past the end grows the array. toDatum converts every
 * element back into a Datum and builds an ARRAY under the given type name.
 */
public class MutableArray
{
  private final int sqlType;
  private final ORADataFactory factory;
  private Object[] elements;
  private String typeName;

  /** A null array holds no elements. */
  public MutableArray(int sqlType, Object[] elements, ORADataFactory factory)
  {
    this.sqlType = sqlType;
    this.factory = factory;
    this.elements = elements == null ? new Object[0] : elements.clone();
  }

  public MutableArray(int sqlType, ARRAY a, ORADataFactory factory) throws SQLException
  {
    this(sqlType, a.getOracleArray(), factory);
    typeName = a.getSQLTypeName();
  }

  public int length() throws SQLException
  {
    return elements.length;
  }

  /** The number of elements available from index, at most count. */
  public int sliceLength(long index, int count) throws SQLException
  {
    return (int) Math.max(0, Math.min(count, elements.length - index));
  }

  public int getBaseType() throws SQLException
  {
    return sqlType;
  }

  public String getBaseTypeName() throws SQLException
  {
    return sqlType == 2 ? "NUMBER" : null;
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return new ArrayDescriptor(typeName);
  }

  /** For NUMBER collections the result is a NUMBER[]. */
  public Datum[] getOracleArray() throws SQLException
  {
    return getOracleArray(0, elements.length);
  }

  public Datum[] getOracleArray(long index, int count) throws SQLException
  {
    Datum[] out = sqlType == 2 ? new NUMBER[sliceLength(index, count)] : new Datum[sliceLength(index, count)];
    for (int i = 0; i < out.length; i++)
      out[i] = MutableStruct.toDatum(elements[(int) index + i], null);
    return out;
  }

  public void setOracleArray(Datum[] a) throws SQLException
  {
    setObjectArray(a);
  }

  public void setOracleArray(Datum[] a, long index) throws SQLException
  {
    setObjectArray(a, index);
  }

  public Datum getOracleElement(long index) throws SQLException
  {
    return MutableStruct.toDatum(elements[(int) index], null);
  }

  public void setOracleElement(Datum d, long index) throws SQLException
  {
    setObjectElement(d, index);
  }

  /** Fills the caller's typed array with the elements made by the element factory. */
  public Object[] getObjectArray(Object[] target) throws SQLException
  {
    return getObjectArray(0, target);
  }

  public Object[] getObjectArray(long index, Object[] target) throws SQLException
  {
    for (int i = 0; i < target.length; i++)
      target[i] = getObjectElement(index + i);
    return target;
  }

  public void setObjectArray(Object[] a) throws SQLException
  {
    elements = a == null ? new Object[0] : a.clone();
  }

  public void setObjectArray(Object[] a, long index) throws SQLException
  {
    for (int i = 0; i < a.length; i++)
      setObjectElement(a[i], index + i);
  }

  public Object getObjectElement(long index) throws SQLException
  {
    Object value = elements[(int) index];
    if (value instanceof Datum && factory != null)
      elements[(int) index] = value = factory.create((Datum) value, sqlType);
    return value;
  }

  /** Setting past the end grows the collection. */
  public void setObjectElement(Object value, long index) throws SQLException
  {
    if (index >= elements.length)
      elements = Arrays.copyOf(elements, (int) index + 1);
    elements[(int) index] = value;
  }

  public Datum toDatum(Connection c, String typeName) throws SQLException
  {
    Object[] datums = new Object[elements.length];
    for (int i = 0; i < datums.length; i++)
      datums[i] = MutableStruct.toDatum(elements[i], c);
    this.typeName = typeName;
    return new ARRAY(typeName, datums, c);
  }
}
