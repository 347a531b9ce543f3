// Stand-in for the host's topology library class oracle.spatial.topo.InvalidTopoOperationException: an edit that breaks a topology rule.
package oracle.spatial.topo;

public class InvalidTopoOperationException extends Exception
{
  public InvalidTopoOperationException(String message)
  {
    super(message);
  }
}
