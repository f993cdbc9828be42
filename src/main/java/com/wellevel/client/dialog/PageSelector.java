/*
 * Builds a paging control and reports the page the user chooses. buildPager returns a plain label
 * when there are no pages and extraMode is 0, a spacer for one page, and otherwise a row with a
 * clickable "page x of y" label, previous and next buttons, and a slider. The label dialog, the
 * buttons and the slider all end in goToPage, which disables the controls and calls onPageChanged.
 * The selector never changes its own pageIndex, and nothing in this class re-enables the controls
 * afterwards.
 */
package com.wellevel.client.dialog;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.SliderControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.common.i18n.Translations;

public class PageSelector implements ActionListener, ClickListener {
	public static interface PageChangeListener {
		public void onPageChanged(final Integer newIndex);
	}
	
	private ClientCore uiBuilder;

	private PageChangeListener listener;
	private Integer pageIndex;
	private Integer pageCount;
	private Integer extraMode;
	private String label;
	
	/**
	 * Set only in the full-row branch of buildPager; disableButtons is reachable only from that
	 * branch's listeners.
	 */
	private ActionControl previousButton;
	private ActionControl nextButton;
	private SliderControl pageSpinner;
	
	public PageSelector(final ClientCore uiBuilder, final PageChangeListener listener, final Integer pageIndex, final Integer pageCount, final Integer extraMode, final String label) {
		super();
		
		this.uiBuilder = uiBuilder;
		this.listener = listener;
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
		this.extraMode = extraMode;
		this.label = label;
	}

	public UiComponent buildPager() {
		final UiComponent pageSelector;
		
		if (pageCount == 0 && this.extraMode == 0) {
			pageSelector = this.uiBuilder.createLabel(label);
		}
		else if (pageCount == 1) {
			pageSelector = this.uiBuilder.createSpacer();
		}
		else {
			final ComponentGroup outerPageRow = this.uiBuilder.createAlignedContainer(Orientation.HORIZONTAL);
			
			final ComponentGroup innerPageRow = this.uiBuilder.createGroup(Orientation.HORIZONTAL);
			outerPageRow.addWithData(innerPageRow, Alignment.LEFT);

			final BlinkingLabel pageLabel = this.uiBuilder.createLabel();
			// Shows the page one-based: pageIndex 2 with pageCount 5 reads as page 3 of 5.
			pageLabel.setText(Translations.translate("PAN_PAGE_SELECTOR:PAGE").replace("%1", new Integer(this.pageIndex + 1).toString()).replace("%2", this.pageCount.toString()));
			pageLabel.setFontStyle(FontStyle.UNDERLINED);
			
			pageLabel.setActionListener(new ActionListener() {
				public void onAction(UiComponent c) {
					final String title = Translations.translate("PAN_PAGE_SELECTOR:SEIZURE_PAGE_NUMBER");
					final Integer seizureQuantity = pageIndex + 1;
					// The dialog answers one-based; the reply is turned back into an index and
					// ignored if it is the current page or out of range, so with five pages
					// entering 6 (index 5) or 0 (index -1) does nothing.
					final IntegerDialog.IntegerListener listener = new IntegerDialog.IntegerListener() {
						public void onSelect(final Integer seizureQuantity) {
							final Integer pageIndex = seizureQuantity - 1;
							if (!pageIndex.equals(PageSelector.this.pageIndex)) {
								if (pageIndex >= 0 && pageIndex < pageCount) {
									PageSelector.this.goToPage(pageIndex);
								}
							}
						}
					};
					
					new IntegerDialog(uiBuilder, title, seizureQuantity, listener).build();
				}
			});
			
			innerPageRow.add(pageLabel);
			innerPageRow.add(this.uiBuilder.createSpacer());
			
			this.previousButton = this.uiBuilder.createActionControl(FontSize.SMALL);
			this.previousButton.setImage(this.uiBuilder.getImage("arrow_left"));
			this.previousButton.setName("BTN_PREVIOUS");
			this.previousButton.addActionListener(this);
			// Previous is enabled only past the first page; next, below, only before the last, so
			// index 4 of 5 disables next.
			this.previousButton.setEnabled(pageIndex > 0);
			innerPageRow.add(this.previousButton);

			this.pageSpinner = this.uiBuilder.createSliderControl();
			// The slider's maximum is the last zero-based index, held at 0 when there are no
			// pages.
			if (this.pageCount > 0) {
				this.pageSpinner.setMax(this.pageCount - 1);
			}
			else {
				this.pageSpinner.setMax(0);
			}
			this.pageSpinner.setValue(pageIndex);
			this.pageSpinner.setClickListener(this);
			this.pageSpinner.setEnabled(this.pageCount > 1);
			outerPageRow.addWithData(this.pageSpinner, Alignment.CENTER);
			
			this.nextButton = this.uiBuilder.createActionControl(FontSize.SMALL);
			this.nextButton.setImage(this.uiBuilder.getImage("arrow_right"));
			this.nextButton.setName("BTN_NEXT");
			this.nextButton.addActionListener(this);
			this.nextButton.setEnabled(pageIndex < this.pageCount - 1);
			outerPageRow.addWithData(this.nextButton, Alignment.RIGHT);
			
			pageSelector = outerPageRow;
		}
		
		return pageSelector;
	}
	
	private void disableButtons() {
		this.previousButton.setEnabled(false);
		this.nextButton.setEnabled(false);
		this.pageSpinner.setEnabled(false);
	}
	
	@Override
	public void onAction(final UiComponent c) {
		// No bounds check here; the enabled state set in buildPager keeps the buttons from moving
		// past either end.
		Integer newPageIndex = this.pageIndex;
		if (c.getText().equals("BTN_PREVIOUS")) {
			newPageIndex -= 1;
		}
		else if (c.getText().equals("BTN_NEXT")) {
			newPageIndex += 1;
		}
		
		this.goToPage(newPageIndex);
	}

	@Override
	public void onClick(final UiComponent c) {
		final Integer newIndex = ((SliderControl)c).getValue();
		// Releasing the slider on the current page sends nothing.
		if (!newIndex.equals(this.pageIndex)) {
			this.goToPage(newIndex);
		}
	}
	
	private void goToPage(final Integer newIndex) {
		// Disabling first blocks further requests while the listener handles this one.
		this.disableButtons();
		
		this.listener.onPageChanged(newIndex);
	}
}
