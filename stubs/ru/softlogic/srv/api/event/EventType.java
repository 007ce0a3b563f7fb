// Stand-in for the maker's processing-server client library: kind of an event.
package ru.softlogic.srv.api.event;

public enum EventType {
	Start, Update, UpdateFault, SoftwareFault, Warning, NumberFault, Sensor, Jamm, MoneyCollection, VoidMoneyCollection, ServiceMenuLogin, PostStationDoorOpened, PostStationDoorClosed
}
