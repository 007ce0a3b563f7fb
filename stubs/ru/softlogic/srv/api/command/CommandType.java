// Stand-in for the maker's processing-server client library: kind of a server command.
package ru.softlogic.srv.api.command;

public enum CommandType {
	Reboot, PowerOff, CheckDisk, ClearUpdate, UpdateFirmware, UpdateJava, SendHardwareInfo, SendJavaLogs, SendPayLogs, SendAllLogs, SendNetStat, SendProcessList, SendServiceScreenshot
}
