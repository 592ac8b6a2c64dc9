package in.blacklight.m4m.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import in.blacklight.m4m.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest extends AppTestCase {

	@Test
	public void startShowsHomeWithTheSixSets() throws Exception {
		launch();
		assertEquals(1, currentScreenID());
		int[] sets = {R.id.additionAndSubtraction, R.id.multiplicationAndDivision, R.id.smartEnough,
				R.id.timeAttack, R.id.advanceMath, R.id.dailyExams};
		for (int id : sets) {
			assertNotNull(activity.findViewById(id));
		}
	}
}
