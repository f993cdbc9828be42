package com.wellevel.client.acra;

import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Crash reporting as the manifest's application registers it when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportApplicationTest {

	/** The app is a CrashReportApplication, and a crash it reports reaches its report sender (2). */
	@Test
	public void aReportedCrashReachesTheSender() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CrashReportApplication);
		ErrorReporter.getInstance().handleSilentException(new IllegalStateException("crash seen"));
		long end = System.currentTimeMillis() + 10000;
		boolean sent = false;
		while (!sent && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ACRA.LOG_TAG)) {
				sent |= item.msg.contains("STACK_TRACE=java.lang.IllegalStateException: crash seen");
			}
		}
		assertTrue(sent);
	}
}
