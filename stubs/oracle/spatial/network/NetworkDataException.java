// Stand-in for the host's network library class oracle.spatial.network.NetworkDataException: invalid network data or a failed network operation.
package oracle.spatial.network;

public class NetworkDataException extends Exception
{
  public NetworkDataException(String message)
  {
    super(message);
  }
}
