// Stand-in for the host's topology library class oracle.spatial.topo.TopoValidationException: a cached topology that fails validation.
package oracle.spatial.topo;

public class TopoValidationException extends Exception
{
  public TopoValidationException(String message)
  {
    super(message);
  }
}
