// Stand-in for the maker's references library: how a menu button shows.
package ru.softlogic.reference.menu;

public enum ButtonStatus {
	Visible, Blocked, Hidden
}
