package com.mirivia.si;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mirivia.si.TestSupport.text;
import static com.mirivia.si.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.restartStub();
        TestSupport.signIn("E1001", "Asha Rao");
    }

    @Test
    public void signedInUserSeesTheirProfile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvEmailData).length() > 0);

        assertEquals("Asha Rao", text(activity.getWindow().getDecorView(), R.id.tvUsername));
        assertEquals("Ecode : E1001", text(activity.getWindow().getDecorView(), R.id.tvECode));
        assertEquals("asha.rao@mail.test", text(activity.getWindow().getDecorView(), R.id.tvEmailData));
    }
}
