/*
 * Lays child components out in a TableLayout, in rows of a fixed column count taken from the
 * ValueContainer value. Each child gets TableRow params: zero width with weight 1 when weighted,
 * otherwise match-parent width, plus an optional span read from the add data. advanceColumn counts
 * the columns used, and once the row is full it appends that row to the table and starts a new
 * one. onClear starts a fresh row and empties the table.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ValueContainer;
import com.wellevel.client.ads.ui.AndroidClient;

public class MorphTableView extends ValueContainer {

	/**
	 * Number of columns used in currentRow, reset to 0 by startRow.
	 */
	private Integer	cellCount;
	private Context context;
	private AndroidClient host;
	private Boolean 		weighted;
	/**
	 * This row joins the table only once it is full, so a row with fewer cells than the column
	 * count stays off screen until more children arrive.
	 */
	private TableRow 		currentRow;
	private TableLayout 	table;

	public MorphTableView(AndroidClient host, Context context, Integer columns,	Boolean weighted) {
		super(columns);
		host.onPause();
		this.host = host;
		this.context = context;
		this.weighted = weighted;
		table = new TableLayout(context);
		table.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Stretching and shrinking every column makes the rows fill the table's width exactly.
		table.setStretchAllColumns(true);
		table.setShrinkAllColumns(true);
		
		// A row has to exist before the first child is added.
		startRow();
		
	}
	
	private void startRow() {
		currentRow = new TableRow(context);
		cellCount = 0;
	}

	@Override
	public Object getView() {
		return getTable();
	}
	
	// A cell spanning n extra columns takes n + 1; the row is added to the table once full.
	private void advanceColumn(Integer span) {
		// With 3 columns, a plain cell makes the count 1, and a span of 1 then adds 2, giving 3
		// and closing the row. Because the test is >=, a span that overshoots (3 extra in 3
		// columns gives 4) also closes it.
		cellCount += ((span != null)? span : 0) + 1;
		if (cellCount >= getValue()) {
			// The row is captured before startRow replaces currentRow, because the posted runnable
			// runs later.
			final TableRow row = currentRow;

			host.runOnUiThread(new Runnable() {
				public void run() {
					table.addView(row, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			});
			startRow();
		}
	}
	
	@Override
	synchronized protected void onAdded(UiComponent child) {
		onAddedWithData(child, null);
	}

	@Override
	synchronized protected void onAddedWithData(final UiComponent child, final Object data) {
		
		host.runOnUiThread(new Runnable() {
			public void run() {
				// The data is read as a count of extra columns, and onAdded passes null for a
				// single cell.
				Integer span = (Integer) data;
				View view = (View) child.getView();
				TableRow.LayoutParams params;
				if (weighted)
					params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
				else 
					params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (span != null)
					params.span = span+1;
				view.setLayoutParams(params);
				currentRow.addView(view);
				advanceColumn(span);
			}
		});
		
	}

	@Override
	synchronized public void onClear() {
		
		host.runOnUiThread(new Runnable() {
			public void run() {
				// The row is reset and the table emptied together, so the next child starts at
				// column 0.
				startRow();
				table.removeAllViews();
			}
		});
		
	}

	synchronized public View getTable() {
		return table;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				MorphTableView.this.table.setVisibility((visible)? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	public void refresh() {
		table.postInvalidate();
	}

	@Override
	public void setEnabled(Boolean enabled) {
		table.setEnabled(enabled);
	}

	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable() {
			public void run() {
				MorphTableView.this.table.requestFocus();
			}
		});
	}

	@Override
	public void setColor(final Color color) {
		host.runOnUiThread(new Runnable() {
			public void run(){
				MorphTableView.this.table.setBackgroundColor(host.translateColor2(color));
			}
		});
	}
}
