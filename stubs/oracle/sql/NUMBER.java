// Stand-in for the host database's oracle.sql.NUMBER: an exact decimal SQL number.
package oracle.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

/**
 * Keeps the value as a BigDecimal built from Java numbers, another NUMBER or trimmed decimal text,
 * and compares by numeric value, so 1.0 equals 1 and both hash alike.
 */
public class NUMBER extends Datum
{
  private final BigDecimal value;

  public NUMBER(int i)
  {
    value = BigDecimal.valueOf(i);
  }

  public NUMBER(double d) throws SQLException
  {
    if (Double.isNaN(d) || Double.isInfinite(d))
      throw new SQLException("not a finite number: " + d);
    value = new BigDecimal(Double.toString(d));
  }

  public NUMBER(Object o) throws SQLException
  {
    if (o instanceof BigDecimal)
      value = (BigDecimal) o;
    else if (o instanceof BigInteger)
      value = new BigDecimal((BigInteger) o);
    else if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte)
      value = BigDecimal.valueOf(((Number) o).longValue());
    else if (o instanceof Number)
      value = new NUMBER(((Number) o).doubleValue()).value;
    else if (o instanceof NUMBER)
      value = ((NUMBER) o).value;
    else if (o instanceof String)
    {
      try { value = new BigDecimal(((String) o).trim()); }
      catch (NumberFormatException e) { throw new SQLException("invalid number: " + o); }
    }
    else
      throw new SQLException("cannot convert to NUMBER: " + o);
  }

  /** Truncates toward zero. */
  public int intValue() throws SQLException
  {
    return value.intValue();
  }

  public long longValue()
  {
    return value.longValue();
  }

  public double doubleValue()
  {
    return value.doubleValue();
  }

  public BigDecimal bigDecimalValue()
  {
    return value;
  }

  public int sign()
  {
    return value.signum();
  }

  /** Plain decimal text; whole numbers have no fraction. */
  public String stringValue()
  {
    BigDecimal v = value.stripTrailingZeros();
    if (v.scale() < 0) v = v.setScale(0);
    return v.toPlainString();
  }

  public boolean equals(Object o)
  {
    return o instanceof NUMBER && value.compareTo(((NUMBER) o).value) == 0;
  }

  public int hashCode()
  {
    return value.stripTrailingZeros().hashCode();
  }

  public String toString()
  {
    return stringValue();
  }
}
