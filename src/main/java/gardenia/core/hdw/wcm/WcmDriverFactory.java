/*
 * Builds the webcam driver from its configuration and wires it into the application. When the
 * section exists and is enabled, it creates the driver with its own logger and attaches problem,
 * info and state listeners that report through the server client interface. It then adds the
 * driver's threads to the shared resources and returns the webcam. A disabled or absent section,
 * or a creation failure, yields null instead.
 */
package gardenia.core.hdw.wcm;

import gardenia.app.BaseDriverFactory;
import gardenia.app.PaylogicResources;
import gardenia.core.hdw.CommonDeviceInfoListener;
import gardenia.core.hdw.SrvDeviceStateListener;
import gardenia.core.hdw.SrvProblemListener;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.webcam.WcmConfiguration;
import ru.softlogic.hdw.dev.webcam.Webcam;
import ru.softlogic.hdw.dev.webcam.WebcamDriver;
import ru.softlogic.hdw.dev.webcam.WebcamFactory;
import ru.softlogic.srv.connector.ClientInterface;

public class WcmDriverFactory extends BaseDriverFactory
{

	public static Webcam createWebcam(WcmConfiguration wcmConf,
			ClientInterface clientInterface, PaylogicResources resources)
	{
		log.info("-------------------------------------------------------------------------------");
		if (wcmConf != null)
		{
			if (wcmConf.isEnable())
			{
				log.info("Try to create webcam driver, type=" + wcmConf.getType()
						+ ", port=" + wcmConf.getPort());
				try
				{
					Logger logger = createLogger("webcam", "add/dev-webcam");
					WebcamDriver driver = WebcamFactory.createDriver(wcmConf.getType(),
							wcmConf.getPort(), wcmConf.getOptions(), logger);
					log.info("Driver create successfully and contains "
							+ driver.getThreads().size() + " thread(s)");

					Webcam webcam = driver.getWebcam();
					webcam.addDeviceProblemListener(new SrvProblemListener(
							clientInterface));
					webcam.addDeviceInfoListener(new CommonDeviceInfoListener(
							clientInterface));
					webcam.addStateListener(new SrvDeviceStateListener(clientInterface));

					// This runs only after creation succeeded, because a failing driver throws
					// CreatingException before reaching here, so no threads are registered for it.
					resources.getThreads().addAll(driver.getThreads());
					setSensorListener(webcam, clientInterface);
					return driver.getWebcam();
				}
				catch (CreatingException ex)
				{
					// 23 - webcam device id
					onCreatingError(clientInterface, (short) 23, wcmConf.getType(),
							wcmConf.getPort(), ex);
				}
			}
			else
			{
				log.info("Webcam is not active");
			}
		}
		else
		{
			log.info("Webcam section or options is not found");
		}
		// Reached for a disabled section, a missing section and after a creation error, so callers
		// must be ready for null.
		return null;
	}
}
