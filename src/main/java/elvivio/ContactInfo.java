package elvivio;

/**
 * Every field starts as an empty string. Getters return null only if a setter other than setName
 * was given null.
 */
public final class ContactInfo {
	private String name = "";
	private String description = "";
	private String code = "";
	private String label = "";
	private String details = "";
	private String extra = "";

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		// A null name is stored as "-".
		this.name = ((name == null) ? "-" : name);
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getDetails() {
		return details;
	}

	public final void setDetails(String details) {
		this.details = details;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}


}
