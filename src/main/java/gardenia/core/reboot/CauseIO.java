/*
 * Persists the pending reboot action to a fixed flags file and reads it back through one shared
 * ObjectIO.
 */
package gardenia.core.reboot;

import ru.softlogic.storage.io.ObjectIO;
import ru.softlogic.storage.io.SimpleSerializator;
import ru.softlogic.system.util.PathUtils;

public class CauseIO {
	
	private static final ObjectIO<RebootAction> IO = new ObjectIO<>(
			new SimpleSerializator(PathUtils.getFilePath("/data/flags/reboot.slf")));
	
	/**
	 * Null is rejected before anything is written, so the file never receives a null action from
	 * here.
	 */
	public static void saveRebootAction(RebootAction ra){
		if(ra==null)
			throw new NullPointerException("Reboot action is not set");
		IO.write(ra);
	}
	
	public static RebootAction readRebootAction(){
		RebootAction result = IO.read(new RebootAction(0,0),true);
		return result;
	}
	

}
