// Stand-in for the maker's processing-server client library: the requests the terminal makes to the server.
package ru.softlogic.srv.connector;

import java.util.Date;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.operation.OperationState;
import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.reference.service.Service;
import ru.softlogic.srv.api.card.SaleConfirm;
import ru.softlogic.srv.api.cbc.ActivationResult;
import ru.softlogic.srv.api.cbc.CbcStatus;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.iface.NetworkDevice;
import ru.softlogic.srv.api.modem.ModemState;
import ru.softlogic.srv.api.network.NetworkStatistics;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.oth.Demand;
import ru.softlogic.srv.api.oth.FindOperationResult;
import ru.softlogic.srv.api.oth.JammInfo;
import ru.softlogic.srv.api.oth.MoneyCollection;
import ru.softlogic.srv.api.oth.SystemInfo;
import ru.softlogic.srv.api.refs.SrvReferences;
import ru.softlogic.srv.api.security.EnvRiskFactors;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.api.status.UpdateState;
import ru.softlogic.srv.api.verify.VerifyResult;
import ru.softlogic.srv.cash.Statistics;
import ru.softlogic.srv.connector.ws.stub.BoxAmount;
import ru.softlogic.srv.connector.ws.stub.BoxInfo;
import ru.softlogic.srv.connector.ws.stub.BoxStatus;
import ru.softlogic.srv.connector.ws.stub.CashTransfer;
import ru.softlogic.srv.connector.ws.stub.DeviceInfoStub;

/** The send methods return whether the server accepted the packets. */
public interface ServerInterface {

	void addRemoteStatusObserver(RemoteStatusObserver o);

	void addRefVersionObserver(RefVersionObserver o);

	void addNetObserver(NetObserver o);

	Date ping() throws ConnectorException;

	SrvReferences getReferences() throws ConnectorException;

	ProcessingResult process(Operation operation) throws ConnectorException;

	OperationState[] processWithResult(Operation[] operations) throws ConnectorException;

	boolean processGroup(GroupOperation[] operations) throws ConnectorException;

	VerifyResult verify(Service service, java.util.Map<String, String> form) throws ConnectorException;

	Long getBalance(int userId) throws ConnectorException;

	MoneyCollection[] getCollections() throws ConnectorException;

	FindOperationResult findOperation(short point, Integer checkNumber, String date, String account, int sum) throws ConnectorException;

	Operation checkCopy(long idOperation, String pin) throws ConnectorException;

	ActivationResult acivateCashBackCard(String pin, Sum sum, Sum allowed, int cbcId) throws ConnectorException;

	Response<Data> request(RequestData data) throws ConnectorException;

	boolean sendSystemInfo(SystemInfo[] infos) throws ConnectorException;

	boolean sendEnvRiskFactors(EnvRiskFactors factors) throws ConnectorException;

	boolean sendEvents(Event[] events) throws ConnectorException;

	boolean sendDeviceInfo(DeviceInfoStub[] infos) throws ConnectorException;

	boolean sendStatuses(DeviceStatus[] statuses) throws ConnectorException;

	boolean sendMoneyCollection(MoneyCollection[] collections) throws ConnectorException;

	boolean sendStatistics(Statistics[] statistics) throws ConnectorException;

	boolean registerSales(SaleConfirm[] confirms) throws ConnectorException;

	boolean sendModemState(ModemState state) throws ConnectorException;

	boolean sendNetworkDevices(NetworkDevice[] devices) throws ConnectorException;

	boolean commandConfirm(CommandResult[] results) throws ConnectorException;

	boolean sendSpace(Integer space) throws ConnectorException;

	boolean sendTransfers(CashTransfer[] transfers) throws ConnectorException;

	boolean sendJamm(JammInfo[] jamms) throws ConnectorException;

	boolean sendNetworkStatistics(NetworkStatistics[] statistics) throws ConnectorException;

	boolean sendActivateStatus(CbcStatus[] states) throws ConnectorException;

	boolean sendUpdateState(UpdateState state) throws ConnectorException;

	boolean demand(Demand[] demands) throws ConnectorException;

	boolean sendBoxInfos(BoxInfo[] infos) throws ConnectorException;

	boolean sendBoxAmounts(BoxAmount[] amounts) throws ConnectorException;

	boolean sendBoxStatuses(BoxStatus[] statuses) throws ConnectorException;

	boolean sendAdvStatistics(AdvStatistic[] statistics) throws ConnectorException;
}
