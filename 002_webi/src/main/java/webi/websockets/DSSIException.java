/*
 * Checked exception that both BuildInvoice exports throw after reporting a failed file build or an
 * invoice total mismatch to the client.
 */
package webi.websockets;

public class DSSIException extends Exception {

	private static final long serialVersionUID = 8805373426343010103L;

	public DSSIException() {
		super();
	}

	public DSSIException(String message) {
		super(message);
	}

	public DSSIException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSSIException(Throwable cause) {
		super(cause);
	}
        
}
