/*
 * Pairs a display name with an int value, both fixed at construction and read through final
 * getters.
 */
package elvivio;

public abstract class NamedValue {
	public static int kindBack = 3;

	protected String name;
	protected int value;

	public NamedValue(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}

	public final String getName() {
		return this.name;
	}
}
