// Stand-in for the maker's references library: all the references the server gave, as one persistent object.
package ru.softlogic.reference;

import java.io.Serializable;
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

public class ReferenceData implements Serializable {
	private static final long serialVersionUID = 1L;
	private long version;
	private String software;
	private Menu menu;
	private Map<Short, MenuItemState> menuItemStates;
	private List<MenuItem> hotItems;
	private List<ServiceType> hotGroups;
	private Dealer dealer;
	private Point point;
	private PointOptions pointOptions;
	private PaymentSystem paymentSystem;
	private PersonalNumber[] personalNumbers;
	private Banner[] banners;
	private Movie[] movies;
	private CheckAdv[] checkAdvs;
	private Auth auth;
	private UpdateOptions updateOptions;
	private ServerUser[] serverUsers;
	private CurrencyRate[] currencyRates;
	private DispenseProfile dispenseProfile;
	private Weather[] weathers;
	private FraudControlRule[] fraudControlRules;
	private GeographicArea[] geographicAreas;
	private Object serviceOptions;
	private Object bank;
	private Object serverAddresses;
	private Object promos;
	private Object bonuses;
	private Object exchangeProfile;

	public ReferenceData() {
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getSoftware() {
		return software;
	}

	public void setSoftware(String software) {
		this.software = software;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public Map<Short, MenuItemState> getMenuItemStates() {
		return menuItemStates;
	}

	public void setMenuItemStates(Map<Short, MenuItemState> menuItemStates) {
		this.menuItemStates = menuItemStates;
	}

	public List<MenuItem> getHotItems() {
		return hotItems;
	}

	public void setHotItems(List<MenuItem> hotItems) {
		this.hotItems = hotItems;
	}

	public List<ServiceType> getHotGroups() {
		return hotGroups;
	}

	public void setHotGroups(List<ServiceType> hotGroups) {
		this.hotGroups = hotGroups;
	}

	public Dealer getDealer() {
		return dealer;
	}

	public void setDealer(Dealer dealer) {
		this.dealer = dealer;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public PointOptions getPointOptions() {
		return pointOptions;
	}

	public void setPointOptions(PointOptions pointOptions) {
		this.pointOptions = pointOptions;
	}

	public PaymentSystem getPaymentSystem() {
		return paymentSystem;
	}

	public void setPaymentSystem(PaymentSystem paymentSystem) {
		this.paymentSystem = paymentSystem;
	}

	public PersonalNumber[] getPersonalNumbers() {
		return personalNumbers;
	}

	public void setPersonalNumbers(PersonalNumber[] personalNumbers) {
		this.personalNumbers = personalNumbers;
	}

	public Banner[] getBanners() {
		return banners;
	}

	public void setBanners(Banner[] banners) {
		this.banners = banners;
	}

	public Movie[] getMovies() {
		return movies;
	}

	public void setMovies(Movie[] movies) {
		this.movies = movies;
	}

	public CheckAdv[] getCheckAdvs() {
		return checkAdvs;
	}

	public void setCheckAdvs(CheckAdv[] checkAdvs) {
		this.checkAdvs = checkAdvs;
	}

	public Auth getAuth() {
		return auth;
	}

	public void setAuth(Auth auth) {
		this.auth = auth;
	}

	public UpdateOptions getUpdateOptions() {
		return updateOptions;
	}

	public void setUpdateOptions(UpdateOptions updateOptions) {
		this.updateOptions = updateOptions;
	}

	public ServerUser[] getServerUsers() {
		return serverUsers;
	}

	public void setServerUsers(ServerUser[] serverUsers) {
		this.serverUsers = serverUsers;
	}

	public CurrencyRate[] getCurrencyRates() {
		return currencyRates;
	}

	public void setCurrencyRates(CurrencyRate[] currencyRates) {
		this.currencyRates = currencyRates;
	}

	public DispenseProfile getDispenseProfile() {
		return dispenseProfile;
	}

	public void setDispenseProfile(DispenseProfile dispenseProfile) {
		this.dispenseProfile = dispenseProfile;
	}

	public Weather[] getWeathers() {
		return weathers;
	}

	public void setWeathers(Weather[] weathers) {
		this.weathers = weathers;
	}

	public FraudControlRule[] getFraudControlRules() {
		return fraudControlRules;
	}

	public void setFraudControlRules(FraudControlRule[] fraudControlRules) {
		this.fraudControlRules = fraudControlRules;
	}

	public GeographicArea[] getGeographicAreas() {
		return geographicAreas;
	}

	public void setGeographicAreas(GeographicArea[] geographicAreas) {
		this.geographicAreas = geographicAreas;
	}

	public void setServiceOptions(Object serviceOptions) {
		this.serviceOptions = serviceOptions;
	}

	public void setBank(Object bank) {
		this.bank = bank;
	}

	public void setServerAddresses(Object serverAddresses) {
		this.serverAddresses = serverAddresses;
	}

	public void setPromos(Object promos) {
		this.promos = promos;
	}

	public void setBonuses(Object bonuses) {
		this.bonuses = bonuses;
	}

	public void setExchangeProfile(Object exchangeProfile) {
		this.exchangeProfile = exchangeProfile;
	}
}
