// Stand-in for the maker's provider library: the kind of input a service needs.
package ru.softlogic.provider;

/** Kind of a service's provider, which picks the input module. */
public enum ProviderType {
	Mobile,
	UniversalProvider,
	AdvancedProvider,
	Cvd,
	SiteProvider,
	Exchange,
	Keeper,
	CardBalance,
	CardReport,
	CashToCard,
	CashToNoCard,
	SearchService,
	PaymentStatusProvider,
	ChCopyProvider,
	AdminProvider
}
