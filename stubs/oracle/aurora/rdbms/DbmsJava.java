// Stand-in for the host database's oracle.aurora.rdbms.DbmsJava: finds the Java classes loaded into the database.
package oracle.aurora.rdbms;

public class DbmsJava
{
  /** Every schema shares the one class path, so the class is found by its name alone. */
  public static Class<?> classForNameAndSchema(String className, Schema schema) throws ClassNotFoundException
  {
    return Class.forName(className);
  }
}
