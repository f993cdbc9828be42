package com.wellevel.client.acra;

import android.util.Log;

import org.acra.ACRA;
import org.acra.CrashReportData;
import org.acra.sender.ReportSender;

/**
 * Writes each crash report to the device log; there is no report server.
 */
public class CrashReportSender implements ReportSender {

	@Override
	public void send(CrashReportData report) {
		Log.e(ACRA.LOG_TAG, report.toString());
	}

}
