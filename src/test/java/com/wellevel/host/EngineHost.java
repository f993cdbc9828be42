package com.wellevel.host;

import com.wellevel.client.chat.ClientCore.MouseListener;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;

/** What a game engine takes from its host in a test of the engine alone: a tracker that keeps nothing and a canvas with no view. */
public final class EngineHost {

	public static final Tracker SILENT = new Tracker() {
		public void trackScreen(String name) {}
		public void trackEvent(String name) {}
		public void trackValue(String name, Double volume) {}
		public void flush() {}
	};

	public static final ImageFitControl CANVAS = new ImageFitControl(ImageFitControl.FitMode.FIT, null, 1.0, 1.0) {
		protected void updateMouseListener(MouseListener listener) {}
		public void checkPaused() {}
		public void setEnabled(Boolean enabled) {}
		public void setVisible(Boolean visible) {}
		public Object getView() { return null; }
		public void refresh() {}
		public void requestFocus() {}
	};

	private EngineHost() {
	}
}
