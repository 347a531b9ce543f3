// Stand-in for the host's topology library class oracle.spatial.topo.TopoDataException: a topology read or write that failed.
package oracle.spatial.topo;

public class TopoDataException extends Exception
{
  public TopoDataException(String message)
  {
    super(message);
  }
}
