/*
 * Application subclass that starts ACRA crash reporting when the process is created and attaches
 * CrashReportSender as the report sender.
 */
package com.wellevel.client.acra;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey="")
public class CrashReportApplication extends Application {

	@Override
	public void onCreate() {
		ACRA.init(this);
		ErrorReporter.getInstance().setReportSender(new CrashReportSender());
		super.onCreate();
	}

}
