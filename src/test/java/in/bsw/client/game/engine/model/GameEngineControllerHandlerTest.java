package in.bsw.client.game.engine.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameEngineControllerHandlerTest {

	@Test
	public void aMessageCodeOfTheServiceReadsAsItsStringElseAsAProblemOnTheServer() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getString(R.string.GAME_NO_MORE_AVAILABLE),
				GameEngineControllerHandler.getServiceErrorMessage("GAME_NO_MORE_AVAILABLE", context));
		assertEquals(context.getString(R.string.SOME_PROBLEM_ON_SERVER),
				GameEngineControllerHandler.getServiceErrorMessage("NO_SUCH_CODE", context));
	}
}
