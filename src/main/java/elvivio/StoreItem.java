package elvivio;

/**
 * An item of a content category: its code, name, price and the address of its preview image.
 */
public final class StoreItem {
	private String code = "";
	private String name = "";
	private String price = "";
	private String preview = "";

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final String getPreview() {
		return preview;
	}

	public final void setPreview(String preview) {
		this.preview = preview;
	}
}
