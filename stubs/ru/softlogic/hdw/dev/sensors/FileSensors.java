// Stand-in for the maker's hardware library: emulated sensors read from a properties file.
package ru.softlogic.hdw.dev.sensors;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Sensors whose values a person writes in a properties file: door=1 opens the door sensor, shock=1
 * raises the shock alarm. The file is read every two seconds.
 */
public class FileSensors implements Runnable {

	private static final String[] NAMES = {"door", "shock"};

	private final File file;
	private final Logger log;
	private final List<Sensor> sensors = new ArrayList<>();

	public FileSensors(short deviceClass, File file, Logger log) {
		this.file = file;
		this.log = log;
		for (int i = 0; i < NAMES.length; i++)
			sensors.add(new Sensor(deviceClass, i + 1, i));
	}

	public List<Sensor> getSensors() {
		return sensors;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			if (file.canRead()) {
				Properties p = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					p.load(in);
					for (int i = 0; i < NAMES.length; i++)
						sensors.get(i).setValue(Integer.parseInt(p.getProperty(NAMES[i], "0").trim()));
				} catch (IOException | NumberFormatException ex) {
					log.warn("Error on read " + file + ": " + ex.getMessage());
				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
