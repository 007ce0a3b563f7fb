// Stand-in for the maker's input model: description of a screen that shows a local web site.
package ru.softlogic.input.model.screen.description;

public class LocalSiteScreenDescription extends ScreenDescription {

	private String url;

	public LocalSiteScreenDescription() {
		super("site");
	}

	/** URL of the site's start page. */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
