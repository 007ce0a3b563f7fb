// Stand-in for the maker's references library: kinds of advertising statistics.
package ru.softlogic.reference.adv;

public enum AdvStatisticType {
	MovieShowInMenu, UncompletedMovieShow
}
