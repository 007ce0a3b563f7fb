// Stand-in for the maker's references library: the current references (static access; subclasses reach the data).
package ru.softlogic.reference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.adv.CheckAdv;
import ru.softlogic.reference.adv.Movie;
import ru.softlogic.reference.bwlist.PersonalNumber;
import ru.softlogic.reference.currency.CurrencyRate;
import ru.softlogic.reference.email.Auth;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.geo.GeographicArea;
import ru.softlogic.reference.hdw.DispenseProfile;
import ru.softlogic.reference.menu.Menu;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.point.Dealer;
import ru.softlogic.reference.point.PaymentSystem;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.point.PointOptions;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.reference.updater.UpdateOptions;
import ru.softlogic.reference.weather.Weather;

public class References {
	/** The current references; ReferencesIO loads and saves them. */
	protected static ReferenceData data = new ReferenceData();

	protected References() {
	}

	public static long getVersion() {
		return data.getVersion();
	}

	public static void setVersion(long version) {
		data.setVersion(version);
	}

	public static String getSoftware() {
		return data.getSoftware();
	}

	public static void setSoftware(String software) {
		data.setSoftware(software);
	}

	public static Menu getMenu() {
		return data.getMenu();
	}

	public static Map<Short, MenuItemState> getMenuItemStates() {
		return data.getMenuItemStates();
	}

	public static List<MenuItem> getHotItems() {
		return data.getHotItems();
	}

	public static List<ServiceType> getHotGroups() {
		return data.getHotGroups();
	}

	public static Dealer getDealer() {
		return data.getDealer();
	}

	public static Point getPoint() {
		return data.getPoint();
	}

	public static PointOptions getPointOptions() {
		return data.getPointOptions();
	}

	public static PaymentSystem getPaymentSystem() {
		return data.getPaymentSystem();
	}

	public static PersonalNumber[] getPersonalNumbers() {
		return data.getPersonalNumbers();
	}

	public static Banner[] getBanners() {
		return data.getBanners();
	}

	public static Movie[] getMovies() {
		return data.getMovies();
	}

	public static CheckAdv[] getCheckAdvs() {
		return data.getCheckAdvs();
	}

	public static Auth getAuth() {
		return data.getAuth();
	}

	public static UpdateOptions getUpdateOptions() {
		return data.getUpdateOptions();
	}

	public static ServerUser[] getServerUsers() {
		return data.getServerUsers();
	}

	public static CurrencyRate[] getCurrencyRates() {
		return data.getCurrencyRates();
	}

	public static DispenseProfile getDispenseProfile() {
		return data.getDispenseProfile();
	}

	public static void setDispenseProfile(DispenseProfile dispenseProfile) {
		data.setDispenseProfile(dispenseProfile);
	}

	public static Weather[] getWeathers() {
		return data.getWeathers();
	}

	public static void setWeathers(Weather[] weathers) {
		data.setWeathers(weathers);
	}

	public static List<FraudControlRule> getFraudControlRules() {
		FraudControlRule[] a = data.getFraudControlRules();
		return a == null ? null : Arrays.asList(a);
	}

	public static void setFraudControlRules(FraudControlRule[] fraudControlRules) {
		data.setFraudControlRules(fraudControlRules);
	}

	public static List<GeographicArea> getGeographicAreas() {
		GeographicArea[] a = data.getGeographicAreas();
		return a == null ? null : Arrays.asList(a);
	}

	public static void setGeographicAreas(GeographicArea[] geographicAreas) {
		data.setGeographicAreas(geographicAreas);
	}

	public static void setExchangeProfile(Object exchangeProfile) {
		data.setExchangeProfile(exchangeProfile);
	}
}
