package com.wellevel.client.dialog;

/**
   <div class="ja-comment">A dialog for selecting a picture for sending.</div>
**/
public class PictureAttachDialog
{
	/**
	   <div class="ja-comment">For returning the selected picture.</div>
	**/
   public interface PictureListener { void accept(com.wellevel.client.chat.Image picture); }

	/**
	   <div class="ja-comment">The selectable list of items.</div>
	**/
   private com.wellevel.client.component.ListControl picker;

	/**
	   <div class="ja-comment">The send button.</div>
	**/
   private com.wellevel.client.component.MessageListControl sendButton;

	/**
	   <div class="ja-comment">Creates a new attach picture dialog.</div>
	   @param factory - the ui component factory
	   @param title - the window title
	   @param listener - for returning the selected picture
	**/
   public PictureAttachDialog(com.wellevel.client.chat.ClientCore factory, String title, PictureListener listener)
   {
      this.factory = factory;
      this.title = title;
      this.listener = listener;
   }

	/**
	   <div class="ja-comment">Show the dialog.</div>
	**/
   public void show()
   {
      // Final so the button listeners below can capture it and close the window.
      final com.wellevel.client.chat.Element window = factory.createElement();
      window.setText(title);

      com.wellevel.client.container.ComponentGroup outer = factory.createAlignedContainer(com.wellevel.client.chat.ClientCore.Orientation.VERTICAL);
      outer.addWithData( factory.createLabel(com.wellevel.common.i18n.Translations.translate("DIALOG_ATTACH_PICTURE:EXPLAIN")), com.wellevel.client.container.AlignedContainer.Alignment.TOP );

      picker = factory.createListControl(com.wellevel.pool.math.ButtonLabel.PICTURE_SIZE);
      picker.setSelectable(false);
      // The listener reads sendButton when a selection happens, so the field must be assigned
      // further down before the first selection event. Send is enabled only while an item is
      // selected.
      picker.setSelectionListener
      (
         new com.wellevel.client.component.ListControl.SelectionListener()
         {
            @Override
            public void onSelectionChanged(com.wellevel.client.component.ListControl list)
            {
               sendButton.setEnabled(list.getSelectedItem() != null);
            }
         }
      );
      outer.addWithData(picker, com.wellevel.client.container.AlignedContainer.Alignment.CENTER);

      com.wellevel.client.container.ComponentGroup buttons = factory.createSizedContainer(2);
      outer.addWithData(buttons, com.wellevel.client.container.AlignedContainer.Alignment.BOTTOM);

      sendButton = factory.createButton(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
      sendButton.setImage(factory.getImage(com.wellevel.pool.math.ButtonLabel.getIcon(com.wellevel.pool.math.ButtonLabel.Button2.SEND)));
      sendButton.addActionListener
      (
         new com.wellevel.client.chat.ClientCore.ActionListener()
         {
            @Override
            public void onAction(com.wellevel.client.component.UiComponent control)
            {
               window.stop();
               // picker.getSelectedItem() is non-null here only because the send button is enabled
               // just while a selection exists. The picker has already scaled the image to the
               // PICTURE_SIZE the list was created with. A null image closes the window without
               // calling the listener.
               com.wellevel.client.chat.Image image = picker.getSelectedItem();
               if (image != null) { listener.accept(image); }
            }
         }
      );
      buttons.add(sendButton);
      // Disabled until the first selection.
      sendButton.setEnabled(false);
      
      com.wellevel.client.component.MessageListControl cancelButton = factory.createButton(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
      cancelButton.setImage(factory.getImage(com.wellevel.pool.math.ButtonLabel.getIcon(com.wellevel.pool.math.ButtonLabel.Button2.CANCEL)));
      cancelButton.addActionListener
      (
         new com.wellevel.client.chat.ClientCore.ActionListener()
         {
            @Override
            public void onAction(com.wellevel.client.component.UiComponent control)
            {
               window.stop();
            }
         }
      );
      buttons.add(cancelButton);

      window.setControl(outer);
      window.play();
   }

	/**
	   <div class="ja-comment">A factory for user interface components.</div>
	**/
   private com.wellevel.client.chat.ClientCore factory;

	/**
	   <div class="ja-comment">The window title.</div>
	**/
   private String title;

	/**
	   <div class="ja-comment">For returning the selected picture.</div>
	**/
   private PictureListener listener;
}
