package in.blacklight.network.interaction;

public interface ResponseListener {
	
	/**
	 * Used to hand the result of a service request back to its caller
	 * @param callname - name of the call made
	 * @param requestID - request id associated with the request
	 * @param responseObject - the reply's body as byte[] when errorStatus is 0, else null
	 * @param errorStatus - 0 success, 1 no internet, 2 cannot connect to the service, 4 a problem on the service
	 */
	public void hanldleResponse(String callname, String requestID, Object responseObject, int errorStatus);
}
