// Stand-in for the host's topology library class oracle.spatial.topo.TopoEntityNotFoundException: an unknown topology or primitive id.
package oracle.spatial.topo;

public class TopoEntityNotFoundException extends Exception
{
  public TopoEntityNotFoundException(String message)
  {
    super(message);
  }
}
