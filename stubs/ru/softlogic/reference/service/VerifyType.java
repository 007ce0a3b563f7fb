// Stand-in for the maker's references library: whether an account is checked with the server first.
package ru.softlogic.reference.service;

public enum VerifyType {
	None, Optional, Verify, HalfOnline
}
