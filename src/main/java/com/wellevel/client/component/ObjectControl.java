/*
 * Abstract picker of arbitrary objects, filled with labelled options and having a click listener
 * slot.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.ClientCore.ClickListener;

public abstract class ObjectControl extends UiComponent {

	public abstract void clear();


	public abstract void setClickListener(ClickListener listener);


	public abstract void setObject(Object value);


	public abstract void addOption(Object value, String label);


	public abstract Object getObject();


	/**
	 * Pairs a value with its display label; toString returns the label.
	 */
	public static class LabeledValue {
		private Object value;
		private String label;


		public LabeledValue(Object value, String label) {
			this.value = value;
			this.label = label;
		}


		public Object getValue() {
			return value;
		}


		@Override
		public String toString() {
			return label;
		}


		/**
		 * Hash and equality use only the value, so two options with the same value but different
		 * labels are equal; a null value hashes to 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires an exact class match, so a subclass instance never equals a plain
			// LabeledValue.
			if (getClass() != obj.getClass())
				return false;
			LabeledValue other = (LabeledValue) obj;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;
			return true;
		}

	}

}
