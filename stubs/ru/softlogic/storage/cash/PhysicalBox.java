// Stand-in for the maker's storage library: the device's box behind a store box (its emptying channels).
package ru.softlogic.storage.cash;

import java.util.List;
import ru.softlogic.hdw.dev.cashdisp.EmptyChannel;

public interface PhysicalBox {

	List<EmptyChannel> getEmptyChannels();
}
