/*
 * Carries the parameters of a create-matrix request: which query action to run, the create mode, a
 * configuration name or index, choice and column indexes, and choice input values. Every accessor
 * stores or reads its value through the inherited setBean and getBean. The three index getters
 * pass Integer -1 to getBean and unbox the Integer it returns.
 */
package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2CreateMatrixProfile", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public class D2CreateMatrixProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 6500829397212803097L;
	/**
	 * Each mode's toString gives its lowercase name, except SAVE, which renders as "edit".
	 */
	public enum CreateMode {
		CREATE("create"), IMPORT("import"), SAVE("edit");
		
		String value;
		
		private CreateMode(String url) {
			this.value = url;
		}
		
		@Override
		public String toString() {
			return value.toString();
		}
	};
	
	/**
	 * The paste modes render through toString as pasteSingle and pasteMulti.
	 */
	public enum PasteMode {
		SINGLE("pasteSingle"), MULTI("pasteMulti");
		
		String value;
		
		private PasteMode(String url) {
			this.value = url;
		}
		
		@Override
		public String toString() {
			return value.toString();
		}
	};
	

	/**
	 * Names the matrix query to perform; it is stored through setAction and read back with
	 * getAction.
	 */
	public enum CreateMatrixAction {
		LIST_CONFIGURATIONS, COLUMN_COUNT, CHOICE_COUNT, CONFIG_COUNT, GET_COLUMN_NAME, LIST_COLUMN_VALUES, TEST_CONFIGURATION, GET_CHOICE_VALUE, GET_CHOICE_VALUES, LIST_CHOICE_VALUES, GET_CONFIGURATION_VALUES;
	}

	public void setAction(CreateMatrixAction createMatrixAction) {
		setBean(createMatrixAction);
	}

	public CreateMatrixAction getAction() {
		return (CreateMatrixAction) getBean(null);
	}

	public void setMode(CreateMode createMode) {
		setBean(createMode);
	}

	public CreateMode getMode() {
		return (CreateMode) getBean(null);
	}

	
	public void setConfigurationName(String configName) {
		setBean(configName);
	}

	
	public String getConfigurationName() {
		return (String) getBean(null);
	}

	public void setConfigurationIndex(int configIndex) {
		setBean(configIndex);
	}

	/**
	 * The result is cast to Integer and unboxed, so whatever getBean returns here must be an
	 * Integer.
	 */
	public int getConfigurationIndex() {
		return ((Integer) getBean(Integer.valueOf(-1))).intValue();
	}

	public void setChoiceIndex(int choice) {
		setBean(choice);
	}

	public int getChoiceIndex() {
		return ((Integer) getBean(Integer.valueOf(-1))).intValue();
	}

	public void setColumnIndex(int column) {
		setBean(column);
	}

	public int getColumnIndex() {
		return ((Integer) getBean(Integer.valueOf(-1))).intValue();
	}

	public void setChoiceInputValues(List<String> values) {
		setBean(values);
	}

	
	/**
	 * The value is cast unchecked to a list of strings, so a stored list of another element type
	 * would fail only when its elements are read.
	 */
	public List<String> getChoiceInputValues() {
		return (List<String>)getBean(null);
	}
}
