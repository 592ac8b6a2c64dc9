package in.blacklight.leaderboard.interaction;

public interface ActionListener {
	
	/**
	 * Post Action
	 * @param postActionCode
	 * @param resultObject
	 * @param errorStaus
	 */
	public void postAction (int postActionCode, Object resultObject, int errorStaus);
}
