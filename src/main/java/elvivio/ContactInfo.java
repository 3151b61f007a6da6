/*
 * Holds one contact's six text fields behind plain getters and setters, and each field starts as
 * an empty string.
 */
package elvivio;

public final class ContactInfo {
	private String name = "";
	private String keyword = "";
	private String operator = "";
	private String description = "";
	private String shortNumber = "";
	private String type = "";

	public final String getName() {
		return name;
	}

	/**
	 * Null becomes "-", so getName cannot return null. The other setters store whatever they are
	 * given, null included.
	 */
	public final void setName(String name) {
		this.name = ((name == null) ? "-" : name);
	}

	public final String getKeyword() {
		return keyword;
	}

	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public final String getOperator() {
		return operator;
	}

	public final void setOperator(String operator) {
		this.operator = operator;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getShortNumber() {
		return shortNumber;
	}

	public final void setShortNumber(String shortNumber) {
		this.shortNumber = shortNumber;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}


}
