// Stand-in for the maker's processing-server client library: the references the server gives.
package ru.softlogic.srv.api.refs;

public class SrvReferences implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private long version;
	private ru.softlogic.reference.point.Dealer dealer;
	private ru.softlogic.reference.menu.MenuItemState[] menuItemStates;
	private ru.softlogic.reference.menu.Menu menu;
	private ru.softlogic.reference.menu.MenuItem[] changed;
	private ru.softlogic.reference.point.Point point;
	private ru.softlogic.reference.point.PointOptions pointOptions;
	private Object serviceOptions;
	private ru.softlogic.reference.bwlist.PersonalNumber[] personalNumbers;
	private ru.softlogic.reference.adv.Banner[] banners;
	private ru.softlogic.reference.adv.Movie[] movies;
	private ru.softlogic.reference.adv.CheckAdv[] checkAdvs;
	private ru.softlogic.reference.email.Auth auth;
	private ru.softlogic.reference.updater.UpdateOptions updateOptions;
	private ru.softlogic.srv.api.command.Command[] commands;
	private ru.softlogic.reference.point.PaymentSystem paymentSystem;
	private Object bank;
	private Object serverAddresses;
	private ru.softlogic.reference.point.ServerUser[] serverUsers;
	private Object promos;
	private Object bonuses;
	private ru.softlogic.reference.currency.CurrencyRate[] currencyRates;
	private Object exchangeProfile;
	private ru.softlogic.reference.hdw.DispenseProfile dispenseProfile;
	private ru.softlogic.reference.weather.Weather[] weather;
	private ru.softlogic.reference.fraud.FraudControlRule[] fraudControlRules;
	private ru.softlogic.reference.geo.GeographicArea[] geographicAreas;

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public ru.softlogic.reference.point.Dealer getDealer() {
		return dealer;
	}

	public void setDealer(ru.softlogic.reference.point.Dealer dealer) {
		this.dealer = dealer;
	}

	public ru.softlogic.reference.menu.MenuItemState[] getMenuItemStates() {
		return menuItemStates;
	}

	public void setMenuItemStates(ru.softlogic.reference.menu.MenuItemState[] menuItemStates) {
		this.menuItemStates = menuItemStates;
	}

	public ru.softlogic.reference.menu.Menu getMenu() {
		return menu;
	}

	public void setMenu(ru.softlogic.reference.menu.Menu menu) {
		this.menu = menu;
	}

	public ru.softlogic.reference.menu.MenuItem[] getChanged() {
		return changed;
	}

	public void setChanged(ru.softlogic.reference.menu.MenuItem[] changed) {
		this.changed = changed;
	}

	public ru.softlogic.reference.point.Point getPoint() {
		return point;
	}

	public void setPoint(ru.softlogic.reference.point.Point point) {
		this.point = point;
	}

	public ru.softlogic.reference.point.PointOptions getPointOptions() {
		return pointOptions;
	}

	public void setPointOptions(ru.softlogic.reference.point.PointOptions pointOptions) {
		this.pointOptions = pointOptions;
	}

	public Object getServiceOptions() {
		return serviceOptions;
	}

	public void setServiceOptions(Object serviceOptions) {
		this.serviceOptions = serviceOptions;
	}

	public ru.softlogic.reference.bwlist.PersonalNumber[] getPersonalNumbers() {
		return personalNumbers;
	}

	public void setPersonalNumbers(ru.softlogic.reference.bwlist.PersonalNumber[] personalNumbers) {
		this.personalNumbers = personalNumbers;
	}

	public ru.softlogic.reference.adv.Banner[] getBanners() {
		return banners;
	}

	public void setBanners(ru.softlogic.reference.adv.Banner[] banners) {
		this.banners = banners;
	}

	public ru.softlogic.reference.adv.Movie[] getMovies() {
		return movies;
	}

	public void setMovies(ru.softlogic.reference.adv.Movie[] movies) {
		this.movies = movies;
	}

	public ru.softlogic.reference.adv.CheckAdv[] getCheckAdvs() {
		return checkAdvs;
	}

	public void setCheckAdvs(ru.softlogic.reference.adv.CheckAdv[] checkAdvs) {
		this.checkAdvs = checkAdvs;
	}

	public ru.softlogic.reference.email.Auth getAuth() {
		return auth;
	}

	public void setAuth(ru.softlogic.reference.email.Auth auth) {
		this.auth = auth;
	}

	public ru.softlogic.reference.updater.UpdateOptions getUpdateOptions() {
		return updateOptions;
	}

	public void setUpdateOptions(ru.softlogic.reference.updater.UpdateOptions updateOptions) {
		this.updateOptions = updateOptions;
	}

	public ru.softlogic.srv.api.command.Command[] getCommands() {
		return commands;
	}

	public void setCommands(ru.softlogic.srv.api.command.Command[] commands) {
		this.commands = commands;
	}

	public ru.softlogic.reference.point.PaymentSystem getPaymentSystem() {
		return paymentSystem;
	}

	public void setPaymentSystem(ru.softlogic.reference.point.PaymentSystem paymentSystem) {
		this.paymentSystem = paymentSystem;
	}

	public Object getBank() {
		return bank;
	}

	public void setBank(Object bank) {
		this.bank = bank;
	}

	public Object getServerAddresses() {
		return serverAddresses;
	}

	public void setServerAddresses(Object serverAddresses) {
		this.serverAddresses = serverAddresses;
	}

	public ru.softlogic.reference.point.ServerUser[] getServerUsers() {
		return serverUsers;
	}

	public void setServerUsers(ru.softlogic.reference.point.ServerUser[] serverUsers) {
		this.serverUsers = serverUsers;
	}

	public Object getPromos() {
		return promos;
	}

	public void setPromos(Object promos) {
		this.promos = promos;
	}

	public Object getBonuses() {
		return bonuses;
	}

	public void setBonuses(Object bonuses) {
		this.bonuses = bonuses;
	}

	public ru.softlogic.reference.currency.CurrencyRate[] getCurrencyRates() {
		return currencyRates;
	}

	public void setCurrencyRates(ru.softlogic.reference.currency.CurrencyRate[] currencyRates) {
		this.currencyRates = currencyRates;
	}

	public Object getExchangeProfile() {
		return exchangeProfile;
	}

	public void setExchangeProfile(Object exchangeProfile) {
		this.exchangeProfile = exchangeProfile;
	}

	public ru.softlogic.reference.hdw.DispenseProfile getDispenseProfile() {
		return dispenseProfile;
	}

	public void setDispenseProfile(ru.softlogic.reference.hdw.DispenseProfile dispenseProfile) {
		this.dispenseProfile = dispenseProfile;
	}

	public ru.softlogic.reference.weather.Weather[] getWeather() {
		return weather;
	}

	public void setWeather(ru.softlogic.reference.weather.Weather[] weather) {
		this.weather = weather;
	}

	public ru.softlogic.reference.fraud.FraudControlRule[] getFraudControlRules() {
		return fraudControlRules;
	}

	public void setFraudControlRules(ru.softlogic.reference.fraud.FraudControlRule[] fraudControlRules) {
		this.fraudControlRules = fraudControlRules;
	}

	public ru.softlogic.reference.geo.GeographicArea[] getGeographicAreas() {
		return geographicAreas;
	}

	public void setGeographicAreas(ru.softlogic.reference.geo.GeographicArea[] geographicAreas) {
		this.geographicAreas = geographicAreas;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
