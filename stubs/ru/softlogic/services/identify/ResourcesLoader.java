// Stand-in for the maker's number identification: loads the number ranges in the background.
package ru.softlogic.services.identify;

public class ResourcesLoader implements Runnable {

	@Override
	public void run() {
		IdentifyService.update();
	}
}
