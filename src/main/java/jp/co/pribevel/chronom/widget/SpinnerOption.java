/*
 * Pairs a stored value with its label, for lists whose adapter shows each item through toString.
 */
package jp.co.pribevel.chronom.widget;

/**
 * Spinnerの選択肢（値と表示名）
 */
public class SpinnerOption {

	/** 値 */
	public Object value;

	/** 表示名 */
	private String text;

	public SpinnerOption(Object value, String text) {
		this.value = value;
		this.text = text;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * ArrayAdapterで表示される表示名を返す
	 */
	@Override
	public String toString() {
		return text;
	}
}
