package com.wellevel.client.acra;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ErrorReporter;

@org.acra.a.a(a="")
public class CrashReportApplication extends Application {

	@Override
	public void onCreate() {
		// ACRA is initialized before super.onCreate, so reporting is active from there on.
		ACRA.init(this);
		ErrorReporter.b().b(new CrashReportSender());
		super.onCreate();
	}

}
