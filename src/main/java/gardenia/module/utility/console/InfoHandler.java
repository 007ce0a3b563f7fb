/*
 * Gathers the state and identity of the terminal's devices and shows them as records in the
 * console info tab. It also copies terminal-level state into session items. The constructor
 * attaches to each present device right away and seeds the maps from the last known values. Device
 * state changes are posted through TerminalPlatform.runLater, stored, and redrawn only while
 * active. init activates the view and subscribes to StateFacade, and shutdown reverses both.
 * shutdown does not remove the device listeners, so the maps keep updating while the view stays as
 * it was.
 */
package gardenia.module.utility.console;

import gardenia.app.FxEnv;
import gardenia.core.hdw.modem.ModemStateInfo;
import gardenia.core.net.ppp.DialupSystem;
import gardenia.core.state.StateFacade;
import gardenia.core.state.StateListener;
import gardenia.core.state.StateMsg;
import gardenia.core.state.TerminalState;
import gardenia.session.Session;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import plfx.screen.utility.console.DeviceStateRecord;
import plfx.screen.utility.console.InfoModule;
import plfx.util.TerminalPlatform;

import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.DeviceIdComparator;
import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.hdw.handling.DeviceInfoListener;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;
import ru.softlogic.hdw.handling.HdwMsg;
import ru.softlogic.reference.point.ServerUser;

public class InfoHandler implements Handler, StateListener {

  private final InfoModule module;

  private final Logger log;

  /**
   * Sorted by DeviceIdComparator, which fixes the row order. Only devices that have an entry here
   * get a row.
   */
  private final Map<DeviceId, DeviceState> states = new TreeMap<>(
      new DeviceIdComparator());

  /**
   * Optional per-device identity. A device that has info but no state is not shown.
   */
  private final Map<DeviceId, DeviceInfo> infos = new TreeMap<>(
      new DeviceIdComparator());

  /**
   * Gates refreshView. It is false before init and after shutdown.
   */
  private boolean active;

  public InfoHandler(InfoModule module, Logger log) {
    this.module = module;
    this.log = log;
    // Attaching in the constructor means states are collected from handler creation onward, before
    // any login.
    this.updateDeviceInfo();
  }

  @Override
  public void init(ServerUser user) {
    active = true;
    // Tab visibility depends on the user's permission for the "states" key.
    module.setTabState(UsersUtil.canShowTab(user, "states"));
    refreshView();
    StateFacade.addListener(this);
  }

  @Override
  public void shutdown() {
    active = false;
    StateFacade.removeListener(this);
  }

  @Override
  public void onState(TerminalState state) {
    String errorStr;
    String warnStr;
    String recommend;
    // A null state gives "-" as the error and empty warning and recommendation strings.
    if (state != null) {
      errorStr = StateMsg.getStateTitle(state.getErrorCode());
      warnStr = StateMsg.getFlagsTitle(state.getWarningMask());
      recommend = StateMsg.getStateRecommendation(state);
    } else {
      errorStr = "-";
      recommend = "";
      warnStr = "";
    }
    Session.setItem("terminal_state_error", errorStr);
    Session.setItem("terminal_state_warning", warnStr);
    Session.setItem("terminal_recommendation", recommend);
    // The screen refresh is posted through TerminalPlatform.runLater rather than run on the
    // calling thread.
    TerminalPlatform.runLater(() -> FxEnv.refreshScreen());
  }

  private void updateDeviceInfo() {
    this.attachToConsole(FxEnv.getPrintSpooler());
    this.attachToConsole(FxEnv.getBarcodeScanner());
    this.attachToConsole(FxEnv.getBillValidator());
    this.attachToConsole(FxEnv.getBillDispenser());
    this.attachToConsole(FxEnv.getCoinValidator());
    this.attachToConsole(FxEnv.getCoinDispenser());
    this.attachToConsole(FxEnv.getCardDispenser());
    this.attachToConsole(FxEnv.getCardReader());
    this.attachToConsole(FxEnv.getIOController());
  }

  /**
   * Absent devices (null) are skipped. Listeners are attached even when no last state or info
   * exists yet, so those values fill in later.
   */
  private void attachToConsole(Device device) {
    if (device != null) {
      log.info("Add " + device.getDeviceId());
      if (device.getLastState() != null) {
        states.put(device.getDeviceId(), device.getLastState());
      }
      device.addStateListener(new DevStateListener(device.getDeviceId()));
      if (device.getLastInfo() != null) {
        infos.put(device.getDeviceId(), device.getLastInfo());
      }
      device.addDeviceInfoListener(new DevInfoListener(device.getDeviceId()));
    }
  }

  /**
   * Synchronized with the update methods so the maps are not changed while the records are built.
   * The info lookup may return null.
   */
  private synchronized void refreshView() {
    if (active) {
      log.info("Refresh view");
      List<DeviceStateRecord> records = new LinkedList<>();
      for (Map.Entry<DeviceId, DeviceState> entry : states.entrySet()) {
        records.add(createRecord(entry.getKey(), 
                infos.get(entry.getKey()), entry.getValue()));
      }
      module.setDeviceInfo(records);
    }
  }

  /**
   * The name falls back to the device type when there is no info. With info it is vendor, a space,
   * then the model or nothing, so vendor V with no model gives "V ".
   */
  private DeviceStateRecord createRecord(DeviceId deviceId, DeviceInfo lastInfo, DeviceState lastState) {
    DeviceStateRecord record = new DeviceStateRecord();
    short deviceClass = deviceId.getDeviceClass();
    String name = deviceId.getType();
    if (lastInfo != null) {
      name = lastInfo.getVendor() + " "
              + ((lastInfo.getModel() != null) ? lastInfo.getModel() : "");
    }
    record.setType(DeviceClass.asTitleStr(deviceClass));
    record.setErrorCode(lastState.getState());
    record.setName(name);
    record.setState(HdwMsg.getStateTitle(deviceClass, lastState.getState()));
    record.setWarning(HdwMsg.getFlagsTitle(deviceClass, lastState.getFlags()));
    return record;
  }

  private void addModemInfo1(List<DeviceStateRecord> list) {
    DialupSystem dialupSystem = FxEnv.getDialupSystem();
    if (dialupSystem != null && dialupSystem.hasModem()) {
      return;    
    }
    DeviceStateRecord record = new DeviceStateRecord();
    record.setType(DeviceClass.asTitleStr(6));
    ModemStateInfo modemInfo = Session.getModemInfo();
    if (modemInfo == null) {
      record.setErrorCode(0);
      record.setState("-");
      record.setName("-");
    } else {
      String connectionState = modemInfo.getConnectionState();
      Integer errorCode = convertConnectionState(connectionState);
      if (connectionState == null || errorCode == null) {
        record.setState("-");
        record.setErrorCode(0);
      } else {
        record.setState(connectionState);
        record.setErrorCode(errorCode);        
      }
      DeviceInfo deviceInfo = modemInfo.getDeviceInfo();
      if (deviceInfo != null) {
        String name = String.format("%s %s%s", deviceInfo.getVendor(), deviceInfo.getModel(), 
            (modemInfo.getNetworkInfo() != null) ? " (" + modemInfo.getNetworkInfo().getName() + ")" : "");
        record.setName(name);
      } else {
        record.setName("-");
      }
    }
    list.add(record);     
  }

  private Integer convertConnectionState(String connectionState) {
    if (connectionState == null) return null;
    switch (connectionState) {
      case "CONNECT":
        return 0;
      case "DISCONNECT":
        return 1;
      case "CONNECTING":
        return 2;
      default:
        return null;
    }
  }

  /**
   * Reached through runLater from DevStateListener. It stores the state and redraws if active.
   */
  private synchronized void update(DeviceId deviceId, DeviceState deviceState) {
    log.info("New state: " + deviceId + "->" + deviceState);
    states.put(deviceId, deviceState);
    refreshView();
  }

  /**
   * Runs on the notifying thread and does not redraw, so new vendor or model text appears only
   * after the next state change or init.
   */
  private synchronized void update(DeviceId deviceId, DeviceInfo deviceInfo) {
    log.info("New info: " + deviceId + "->" + deviceInfo);
    infos.put(deviceId, deviceInfo);
  }

  private class DevStateListener implements DeviceStateListener {

    private final DeviceId deviceId;

    public DevStateListener(DeviceId deviceId) {
      this.deviceId = deviceId;
    }

    @Override
    public void onState(DeviceState state) {
      TerminalPlatform.runLater(() -> update(deviceId, state));
    }
  }

  private class DevInfoListener
          implements DeviceInfoListener {

    private final DeviceId deviceId;

    public DevInfoListener(DeviceId deviceId) {
      this.deviceId = deviceId;
    }

    @Override
    public void onDeviceInfo(DeviceInfo info) {
      update(deviceId, info);
    }
  }
}
