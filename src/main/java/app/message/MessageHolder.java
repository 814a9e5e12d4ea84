/*
 * Mutable holder of five public strings: greeting starts as "Hello", title as null and the rest as
 * empty strings. subtitle and note have no accessors and are reached only through their fields.
 */
package app.message;

public class MessageHolder {
	public String title;
	public String subtitle = "";
	public String greeting = "Hello";
	public String note = "";
	public String footer = "";

	public String getTitle() {
		return this.title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getGreeting() {
		return this.greeting;
	}

	public void setGreeting(final String greeting) {
		this.greeting = greeting;
	}

	public String getFooter() {
		return this.footer;
	}

	public void setFooter(final String footer) {
		this.footer = footer;
	}
}
